package com.zalleren.shortvideo.ui.usercenter.views;

import android.content.DialogInterface;

/**
 * Adapts a dialog button click to ReportActivity through access$6800, passing the dialog and the
 * button index.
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
        ReportActivity.access$6800(activity, dialog, which);
    }
}
