/*
 * Turns clicks into calls to UserFeedActivity.access$6900 with the stored activity and the clicked
 * view, and the private constructor leaves create as the only way to build one.
 */
package com.zalleren.shortvideo.ui.homepage;

import android.view.View;

final class FeedCallClickListener implements View.OnClickListener {
    private final UserFeedActivity activity;

    private FeedCallClickListener(UserFeedActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(UserFeedActivity activity) {
        return new FeedCallClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        UserFeedActivity.access$6900(activity,
                v);
    }
}
