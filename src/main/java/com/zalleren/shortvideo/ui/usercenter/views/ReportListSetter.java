/*
 * Rx action that stores each emitted value as ReportActivity.imagePaths, replacing the previous
 * list rather than adding to it.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import java.util.List;

import rx.functions.Action1;

final class ReportListSetter implements Action1 {
    private final ReportActivity activity;

    private ReportListSetter(ReportActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(ReportActivity activity) {
        return new ReportListSetter(activity);
    }

    @Override
    public void call(Object value) {
        // Unchecked raw cast; element types are not verified.
        activity.imagePaths = (List) value;
    }
}
