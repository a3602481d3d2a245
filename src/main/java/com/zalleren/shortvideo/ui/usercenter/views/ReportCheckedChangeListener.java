/*
 * Binds the visibility of ReportActivity's editArea to the checked state of whichever button this
 * listener is attached to.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.widget.CompoundButton;

/**
 * The "other" check box shows ReportActivity's remark area while it is checked.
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
        // GONE rather than INVISIBLE, so the hidden area takes no space in the layout.
        activity.editArea.setVisibility(isChecked ? android.view.View.VISIBLE : android.view.View.GONE);
    }
}
