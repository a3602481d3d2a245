/*
 * Finishes ReportActivity from a dialog button click.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.content.DialogInterface;

/**
 * The "already reported" dialog's button: it closes ReportActivity.
 */
final class ReportDialogClickListener implements DialogInterface.OnClickListener {
    private final ReportActivity activity;

    private ReportDialogClickListener(ReportActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(ReportActivity activity) {
        return new ReportDialogClickListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is ignored, so any button closes the activity, and the dialog argument
        // is left untouched.
        activity.finish();
    }
}
