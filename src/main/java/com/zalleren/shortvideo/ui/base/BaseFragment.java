package com.zalleren.shortvideo.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.widgets.LoadingDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's fragments: inflates the layout a subclass names, binds it with ButterKnife,
 * and offers toasts and the loading dialog.
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;
    protected Dialog loadingDialog;
    /** The screen that hosts this fragment, when it is one of the app's. */
    protected BaseActivity activity;

    protected abstract int getLayoutId();

    /** Reloads what the fragment shows; the tab host calls it when its tab is tapped again. */
    public void refresh() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Null when the host is not a BaseActivity, so users must check it.
        activity = context instanceof BaseActivity ? (BaseActivity) context : null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Not attached here, because the container adds the returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Closes any loading dialog before the view goes.
        showLoading(false, null);
        super.onDestroyView();
    }

    /** Unbinds only here: subclasses still release their views after super.onDestroyView(). */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy may come without a view ever being created, so unbinder can be null. Clearing
        // it keeps a second pass from unbinding twice, which would throw.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public void showToast(String message, int length) {
        // A detached fragment has no context; the toast is then dropped.
        if (getContext() != null) {
            Toast.makeText(getContext(), message, length).show();
        }
    }

    public void showMessage(String message, int length) {
        showToast(message, length);
    }

    public void showLoading(boolean show, String message) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Without a host activity no dialog is shown.
        if (show && getActivity() != null) {
            loadingDialog = LoadingDialog.create(getActivity(), message);
            loadingDialog.show();
        }
    }

    /**
     * True when the answer is an error (none, or a code other than success); the error is shown.
     */
    public boolean checkResponse(Messages.BaseModel response) {
        if (response == null) {
            showToast(getString(R.string.network_error));
            return true;
        }
        // 10000 is the main API's success code, as in BaseFeedFragment.handleResponse.
        if (response.code != 10000) {
            showToast(response.message);
            return true;
        }
        return false;
    }

    /** Opens the page of a user, as the host screen does. */
    protected void openUserFeed(UserInfo user) {
        // Only the app's own screens can open the page; under any other host nothing happens.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).openUserFeed(user);
        }
    }

    /** Sends a guest to the login screen. */
    public void toLogin() {
        startActivity(new android.content.Intent(getContext(), com.zalleren.shortvideo.authentication.view.LoginActivity.class));
    }
}
