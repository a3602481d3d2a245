package com.zalleren.shortvideo.ui.usercenter.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.authentication.view.LoginActivity;
import com.zalleren.shortvideo.ui.base.BaseFragment;

/**
 * The "me" tab for a guest: nothing of a user to show, only the way to sign in.
 */
public class UnLoginFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_unlogin;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Login is started as a plain activity with no result coming back here, so this fragment
        // does not react to the login itself.
        view.findViewById(R.id.unlogin_login).setOnClickListener(
                v -> startActivity(new Intent(getContext(), LoginActivity.class)));
    }
}
