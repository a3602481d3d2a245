package com.zalleren.shortvideo.ui.feed.views;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.ScaleAnimation;

import com.zalleren.shortvideo.model.entity.NearbyUserInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.base.BaseActivity;

/**
 * The nearby page's handler on the main thread: it runs the avatars' pop-in
 * (ScaleAnimationRunnable) and a tap's delayed opening of the user's page
 * (NearByDelayedClickRunnable). The page removes what is pending when its view goes.
 */
final class NearByHandler extends Handler {
    private final NearByFragment fragment;

    NearByHandler(NearByFragment fragment) {
        // Bound to the main looper, so posted pop-ins and clicks run on the UI thread whichever
        // thread builds the handler.
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    /** Shows the view and runs the animation on it. */
    static void startScaleAnimation(View view, ScaleAnimation animation) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    /** Opens the page of the user that the tapped view holds, while the page is on a screen. */
    void onDelayedClick(View view) {
        // A detached page has no activity, and a view without a user tag is ignored; in both cases
        // nothing opens.
        if (fragment.getActivity() instanceof BaseActivity && view.getTag() instanceof NearbyUserInfo) {
            NearbyUserInfo nearby = (NearbyUserInfo) view.getTag();
            // Only these five fields are carried over into the UserInfo.
            UserInfo user = new UserInfo();
            user.user_id = nearby.user_id;
            user.nickname = nearby.nickname;
            user.avatar = nearby.avatar;
            user.role_id = nearby.role_id;
            user.user_no = nearby.user_no;
            ((BaseActivity) fragment.getActivity()).openUserFeed(user);
        }
    }
}
