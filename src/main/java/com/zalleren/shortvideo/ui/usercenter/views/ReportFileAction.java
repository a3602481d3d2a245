/*
 * Rx action that casts each emitted value to File and hands it, with the held activity, to
 * ReportActivity.access$7500.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import java.io.File;

import rx.functions.Action1;

final class ReportFileAction implements Action1 {
    private final ReportActivity activity;

    private ReportFileAction(ReportActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(ReportActivity activity) {
        return new ReportFileAction(activity);
    }

    @Override
    public void call(Object value) {
        // A value that is not a File fails here with ClassCastException.
        ReportActivity.access$7500(activity, (File) value);
    }
}
