package com.zalleren.shortvideo.ui.usercenter.views;

import android.view.View;

/**
 * The photo grid's add button: opens the gallery through ReportActivity.openGallery.
 */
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
        activity.openGallery();
    }
}
