/*
 * Rx action that casts each emitted value to Throwable and hands it, with the held activity, to
 * ReportActivity.access$7600.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import rx.functions.Action1;

final class ReportErrorAction implements Action1 {
    private final ReportActivity activity;

    private ReportErrorAction(ReportActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(ReportActivity activity) {
        return new ReportErrorAction(activity);
    }

    @Override
    public void call(Object value) {
        // A value that is not a Throwable fails here with ClassCastException.
        ReportActivity.access$7600(activity, (Throwable) value);
    }
}
