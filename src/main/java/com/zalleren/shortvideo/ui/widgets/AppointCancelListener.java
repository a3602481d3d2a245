package com.zalleren.shortvideo.ui.widgets;

import android.view.View;

final class AppointCancelListener implements View.OnClickListener {

    private final AppointTypeDialog owner;

    private AppointCancelListener(AppointTypeDialog owner) {
        this.owner = owner;
    }

    /**
     * Cancel handler; unlike the finish handler it calls g() alone.
     */
    public void onClick(View v) {
        owner.pickerView.g();
    }

    public static View.OnClickListener create(AppointTypeDialog owner) {
        return new AppointCancelListener(owner);
    }
}
