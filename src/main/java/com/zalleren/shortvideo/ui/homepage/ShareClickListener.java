/*
 * Turns clicks into calls to UserFeedActivity.access$7400 with the stored activity and clicked
 * view, and the private constructor leaves create as the only way to build one.
 */
package com.zalleren.shortvideo.ui.homepage;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {
    private final UserFeedActivity activity;

    private ShareClickListener(UserFeedActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(UserFeedActivity activity) {
        return new ShareClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        UserFeedActivity.access$7400(activity,
                v);
    }
}
