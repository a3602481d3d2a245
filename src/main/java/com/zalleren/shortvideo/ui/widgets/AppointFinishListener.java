/*
 * Handles the finish button of the appointment-type picker that AppointTypeDialog builds.
 */
package com.zalleren.shortvideo.ui.widgets;

import android.view.View;

final class AppointFinishListener implements View.OnClickListener {

    private final AppointTypeDialog owner;

    private AppointFinishListener(AppointTypeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // returnData runs before dismiss so the highlighted option reaches PickerSelectListener,
        // which maps it back to an AppointType.
        owner.pickerView.returnData();
        owner.pickerView.dismiss();
    }

    public static View.OnClickListener create(AppointTypeDialog owner) {
        return new AppointFinishListener(owner);
    }
}
