/*
 * Shows the current user's profile by adding a UserProfileFragment into mine_container, with that
 * user passed as the parcelable "user" argument.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.os.Bundle;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;

/**
 * 用户中心: hosts {@link UserProfileFragment} for the current user, as the own page's header
 * opens it.
 */
public class UserCenterActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_info);
        setTitleText("用户中心");
        setMoreVisible(false);
        // When the activity is recreated, the fragment manager restores the earlier fragment, so a
        // new one is added only when the container is empty.
        if (getSupportFragmentManager().findFragmentById(R.id.mine_container) == null) {
            Bundle args = new Bundle();
            args.putParcelable("user", AccountManager.getCurrentUser());
            UserProfileFragment fragment = new UserProfileFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.mine_container, fragment).commit();
        }
    }
}
