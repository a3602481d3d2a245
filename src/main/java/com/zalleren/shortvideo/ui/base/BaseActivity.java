package com.zalleren.shortvideo.ui.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldalin.astraealib.swipeback.SwipeBackActivity;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.homepage.UserFeedActivity;
import com.zalleren.shortvideo.analytics.EventLogger;
import com.zalleren.shortvideo.ui.widgets.LoadingDialog;

/**
 * Base of the app's screens: swipe-back, the coloured status bar, toasts and the loading dialog.
 */
public class BaseActivity extends SwipeBackActivity {

    protected Dialog loadingDialog;
    /** Set by a screen whose fragment logs the page itself: the screen then logs nothing. */
    protected boolean statsDisabled;

    /** Colours the status bar like the title bar below it. */
    protected void applyToolbarBackground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
    }

    public void showError(String message) {
        showMessage(message, Toast.LENGTH_SHORT);
    }

    public void showMessage(String message, int length) {
        Toast.makeText(this, message, length).show();
    }

    public void setLoading(boolean loading, String message) {
        // Any dialog still up is dismissed first, so repeated calls never stack dialogs. Passing
        // false only closes it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // A finishing screen gets no new dialog, since its window may already be going away.
        if (loading && !isFinishing()) {
            loadingDialog = LoadingDialog.create(this, message);
            loadingDialog.show();
        }
    }

    /**
     * Opens the page of user: the signed-in user's own page (80000005) or another's (80000004).
     */
    public void openUserFeed(UserInfo user) {
        // TextUtils.equals accepts null ids; two null ids count as the user's own page.
        boolean own = TextUtils.equals(user.user_id, AccountManager.getCurrentUser().user_id);
        startActivity(new Intent(this, UserFeedActivity.class)
                .putExtra("user_id", user.user_id)
                .putExtra("nickname", user.nickname)
                .putExtra("avatar", user.avatar)
                .putExtra("role_id", user.role_id)
                .putExtra("banner", user.banner)
                .putExtra("user_no", user.user_no)
                .putExtra("page_id", own ? 80000005 : 80000004));
    }

    /** Told when a feed of this screen scrolls; a screen that follows its feed overrides it. */
    public void onFeedScrolled(RecyclerView feed, int dx, int dy) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!statsDisabled) {
            EventLogger.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        // Logged before super.onPause, mirroring onResume, which logs after super.onResume.
        if (!statsDisabled) {
            EventLogger.onPause(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Closes the loading dialog before the window is destroyed, so no dialog outlives the
        // screen.
        setLoading(false, null);
        super.onDestroy();
    }
}
