package com.zalleren.shortvideo.ui.usercenter.views;

import java.util.List;

/**
 * Replaces ReportActivity.imagePaths with the emitted list, with no copy made here.
 */
final class ReportListSetter implements e.c.b_2 {
    private final ReportActivity activity;

    private ReportListSetter(ReportActivity activity) {
        this.activity = activity;
    }

    public static e.c.b_2 create(ReportActivity activity) {
        return new ReportListSetter(activity);
    }

    @Override
    public void call(Object value) {
        activity.imagePaths = (List) value;
    }
}
