package com.zalleren.shortvideo.ui.usercenter.views;

import android.view.View;

/**
 * Forwards a view click to ReportActivity through access$7100, passing the clicked view.
 */
final class ReportOtherClickListener implements View.OnClickListener {
    private final ReportActivity activity;

    private ReportOtherClickListener(ReportActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(ReportActivity activity) {
        return new ReportOtherClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        ReportActivity.access$7100(activity, view);
    }
}
