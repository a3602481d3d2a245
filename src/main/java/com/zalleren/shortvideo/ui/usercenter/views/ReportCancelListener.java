/*
 * Relays cancellation of a ReportActivity dialog to onProgressCancel, passing along the cancelled
 * dialog.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.content.DialogInterface;

final class ReportCancelListener implements DialogInterface.OnCancelListener {
    private final ReportActivity activity;

    private ReportCancelListener(ReportActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnCancelListener create(ReportActivity activity) {
        return new ReportCancelListener(activity);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs on cancel, such as a back press, and not on a plain dismiss().
        activity.onProgressCancel(dialog);
    }
}
