/*
 * Turns the row chosen in the picker back into an AppointType and passes it to the owner's select
 * listener.
 */
package com.zalleren.shortvideo.ui.widgets;

import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;
import com.zalleren.shortvideo.model.entity.AppointType;

final class PickerSelectListener implements OptionsPickerView.OnOptionsSelectListener {

    private final AppointTypeDialog owner;

    private PickerSelectListener(AppointTypeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onOptionsSelect(int options1, int option2, int options3, View v) {
        // options1 indexes typeNames, which keeps the same order as types.
        String tx = owner.typeNames.get(options1);
        // Matching is by name, so every type with that name is reported; two types with the same
        // name give two callbacks.
        for (AppointType type : owner.types) {
            if (type.name.equals(tx)) {
                owner.listener.onTypeSelected(type);
            }
        }
    }

    public static OptionsPickerView.OnOptionsSelectListener create(AppointTypeDialog owner) {
        return new PickerSelectListener(owner);
    }
}
