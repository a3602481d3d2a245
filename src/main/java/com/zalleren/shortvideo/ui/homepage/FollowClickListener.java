/*
 * Turns clicks into calls to UserFeedActivity.access$7500 with the stored activity and clicked
 * view, and the private constructor leaves create as the only way to build one.
 */
package com.zalleren.shortvideo.ui.homepage;

import android.view.View;

final class FollowClickListener implements View.OnClickListener {
    private final UserFeedActivity activity;

    private FollowClickListener(UserFeedActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(UserFeedActivity activity) {
        return new FollowClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        UserFeedActivity.access$7500(activity,
                v);
    }
}
