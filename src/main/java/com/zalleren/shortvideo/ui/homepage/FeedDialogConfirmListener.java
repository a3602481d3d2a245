/*
 * Serves as a DialogInterface.OnClickListener that passes the stored UserFeedActivity, the dialog
 * and the pressed button's which value unchanged to UserFeedActivity.access$7100, and instances
 * are built only through create.
 */
package com.zalleren.shortvideo.ui.homepage;

import android.content.DialogInterface;

final class FeedDialogConfirmListener implements DialogInterface.OnClickListener {
    private final UserFeedActivity activity;

    private FeedDialogConfirmListener(UserFeedActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(UserFeedActivity activity) {
        return new FeedDialogConfirmListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserFeedActivity.access$7100(activity,
                dialog, which);
    }
}
