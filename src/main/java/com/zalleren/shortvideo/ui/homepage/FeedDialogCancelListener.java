/*
 * Serves as a DialogInterface.OnClickListener that passes the stored UserFeedActivity, the dialog
 * and the pressed button's which value to UserFeedActivity.access$7200, and instances are built
 * only through create.
 */
package com.zalleren.shortvideo.ui.homepage;

import android.content.DialogInterface;

final class FeedDialogCancelListener implements DialogInterface.OnClickListener {
    private final UserFeedActivity activity;

    private FeedDialogCancelListener(UserFeedActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(UserFeedActivity activity) {
        return new FeedDialogCancelListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserFeedActivity.access$7200(activity,
                dialog, which);
    }
}
