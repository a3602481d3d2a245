package com.zalleren.shortvideo.ui.widgets;

import android.app.Activity;
import android.content.Context;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.AppointType;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one AppointType. typeNames is filled in the same order as types, so a picker index maps
 * back to a type by name.
 */
public class AppointTypeDialog {

    private final Context context;
    final List<String> typeNames = new ArrayList<>();
    com.bigkoo.pickerview.a_2 pickerView;
    List<AppointType> types;
    OnAppointTypeSelectListener listener;

    public AppointTypeDialog(Activity activity, List<AppointType> types, OnAppointTypeSelectListener listener) {
        this.context = activity;
        this.types = types;
        this.listener = listener;
        for (AppointType type : this.types) {
            typeNames.add(type.name);
        }

        pickerView = new com.bigkoo.pickerview.a_2.a_3(context, PickerSelectListener.create(this))
                .a(R.layout.pickerview_custom_options, PickerLayoutListener.create(this))
                .a(16)
                .a(2.0F)
                .b(context.getResources().getColor(R.color.divider))
                .a();

        pickerView.a(typeNames);
    }

    public void show() {
        // With exactly one type the picker is skipped and that type is reported at once; an empty
        // list still goes to the picker.
        if (types.size() == 1) {
            listener.onTypeSelected(types.get(0));
        } else {
            pickerView.e();
        }
    }

    public interface OnAppointTypeSelectListener {

        void onTypeSelected(AppointType type);
    }




}
