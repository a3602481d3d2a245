/*
 * Checkbox listener that copies each checked-state change into the ReportReason it was created
 * for, so that item's isChecked follows the box.
 */
package com.zalleren.shortvideo.ui.usercenter.adapter;

import android.widget.CompoundButton;

import com.zalleren.shortvideo.model.entity.ReportReason;

final class ReportCheckedListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Item whose isChecked flag is updated in place.
     */
    private final ReportReason reason;

    private ReportCheckedListener(ReportReason reason) {
        this.reason = reason;
    }

    public static CompoundButton.OnCheckedChangeListener create(ReportReason reason) {
        return new ReportCheckedListener(reason);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.reason.isChecked = isChecked;
    }
}
