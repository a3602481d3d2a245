/*
 * Routes clicks on any view it is attached to into the static ReportActivity.access$6900.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.view.View;

final class ReportViewClickListener implements View.OnClickListener {
    private final ReportActivity activity;

    private ReportViewClickListener(ReportActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(ReportActivity activity) {
        return new ReportViewClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is passed on, so one listener instance can serve several views.
        ReportActivity.access$6900(activity, view);
    }
}
