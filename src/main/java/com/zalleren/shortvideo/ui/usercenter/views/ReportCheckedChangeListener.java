package com.zalleren.shortvideo.ui.usercenter.views;

import android.widget.CompoundButton;

/**
 * Forwards check-state changes to ReportActivity through access$7200 with the button and its new
 * state.
 */
final class ReportCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final ReportActivity activity;

    private ReportCheckedChangeListener(ReportActivity activity) {
        this.activity = activity;
    }

    public static CompoundButton.OnCheckedChangeListener create(ReportActivity activity) {
        return new ReportCheckedChangeListener(activity);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ReportActivity.access$7200(activity, buttonView, isChecked);
    }
}
