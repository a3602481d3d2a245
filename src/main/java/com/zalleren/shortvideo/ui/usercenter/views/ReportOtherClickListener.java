/*
 * Lets a whole view act as a toggle for ReportActivity's otherCheck.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.view.View;

/**
 * A click on the "other" row toggles ReportActivity's "other" check box.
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
        // setChecked calls the check box's change listener when the state flips, so any handler on
        // otherCheck also runs.
        activity.otherCheck.setChecked(!activity.otherCheck.isChecked());
    }
}
