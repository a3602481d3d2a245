/*
 * Turns clicks into calls to UserFeedActivity.access$6600 with the stored activity and the clicked
 * view, and the private constructor leaves create as the only way to build one.
 */
package com.zalleren.shortvideo.ui.homepage;

import android.view.View;

final class FeedReportClickListener implements View.OnClickListener {
    private final UserFeedActivity activity;

    private FeedReportClickListener(UserFeedActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(UserFeedActivity activity) {
        return new FeedReportClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        UserFeedActivity.access$6600(activity,
                v);
    }
}
