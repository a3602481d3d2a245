/*
 * Custom-layout callback for the picker: once the picker inflates its layout, it wires the finish
 * and cancel text views to the owner's picker.
 */
package com.zalleren.shortvideo.ui.widgets;

import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.zalleren.shortvideo.R;

final class PickerLayoutListener implements CustomListener {

    private final AppointTypeDialog owner;

    private PickerLayoutListener(AppointTypeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void customLayout(View v) {
        // Both ids must exist in the layout given to setLayoutRes, since the views are used
        // without a null check.
        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
        final TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
        tvFinish.setOnClickListener(AppointFinishListener.create(owner));
        tvCancel.setOnClickListener(AppointCancelListener.create(owner));
    }

    public static CustomListener create(AppointTypeDialog owner) {
        return new PickerLayoutListener(owner);
    }
}
