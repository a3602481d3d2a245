package com.zalleren.shortvideo.ui.usercenter.views;

/**
 * Error action that casts the emitted value to Throwable and passes it to ReportActivity.
 */
final class ReportErrorAction implements e.c.b_2 {
    private final ReportActivity activity;

    private ReportErrorAction(ReportActivity activity) {
        this.activity = activity;
    }

    public static e.c.b_2 create(ReportActivity activity) {
        return new ReportErrorAction(activity);
    }

    @Override
    public void call(Object value) {
        ReportActivity.access$7600(activity, (Throwable) value);
    }
}
