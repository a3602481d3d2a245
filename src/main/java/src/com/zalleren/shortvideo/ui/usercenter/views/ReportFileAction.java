package com.zalleren.shortvideo.ui.usercenter.views;

import java.io.File;

/**
 * Casts the emitted value to File and passes it to ReportActivity through access$7500.
 */
final class ReportFileAction implements e.c.b_2 {
    private final ReportActivity activity;

    private ReportFileAction(ReportActivity activity) {
        this.activity = activity;
    }

    public static e.c.b_2 create(ReportActivity activity) {
        return new ReportFileAction(activity);
    }

    @Override
    public void call(Object value) {
        ReportActivity.access$7500(activity, (File) value);
    }
}
