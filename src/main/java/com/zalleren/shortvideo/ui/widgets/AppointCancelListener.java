/*
 * Handles the cancel button of the appointment-type picker: it closes the owner's picker without
 * calling returnData, so the highlighted option is never handed to the select listener.
 */
package com.zalleren.shortvideo.ui.widgets;

import android.view.View;

final class AppointCancelListener implements View.OnClickListener {

    private final AppointTypeDialog owner;

    private AppointCancelListener(AppointTypeDialog owner) {
        this.owner = owner;
    }

    /**
     * Cancel handler; unlike the finish handler it calls dismiss() alone.
     */
    public void onClick(View v) {
        owner.pickerView.dismiss();
    }

    public static View.OnClickListener create(AppointTypeDialog owner) {
        return new AppointCancelListener(owner);
    }
}
