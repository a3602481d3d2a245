/*
 * Lets the user pick one appointment type from a wheel picker and reports it to an
 * OnAppointTypeSelectListener. The constructor copies the type names in list order, then builds
 * the picker with PickerSelectListener for the result and PickerLayoutListener for its finish and
 * cancel buttons; those helpers read the package-private fields directly.
 */
package com.zalleren.shortvideo.ui.widgets;

import android.app.Activity;
import android.content.Context;

import com.bigkoo.pickerview.OptionsPickerView;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.AppointType;

import java.util.ArrayList;
import java.util.List;

public class AppointTypeDialog {

    private final Context context;
    /**
     * Parallel to types: picker row i shows types.get(i).name, which PickerSelectListener relies
     * on.
     */
    final List<String> typeNames = new ArrayList<>();
    OptionsPickerView pickerView;
    List<AppointType> types;
    OnAppointTypeSelectListener listener;

    public AppointTypeDialog(Activity activity, List<AppointType> types, OnAppointTypeSelectListener listener) {
        this.context = activity;
        this.types = types;
        this.listener = listener;
        for (AppointType type : this.types) {
            typeNames.add(type.name);
        }

        pickerView = new OptionsPickerView.Builder(context, PickerSelectListener.create(this))
                .setLayoutRes(R.layout.pickerview_custom_options, PickerLayoutListener.create(this))
                .setContentTextSize(16)
                .setLineSpacingMultiplier(2.0F)
                .setDividerColor(context.getResources().getColor(R.color.divider))
                .build();

        pickerView.setPicker(typeNames);
    }

    public void show() {
        // With exactly one type the picker is skipped and that type is reported at once, e.g. a
        // list of [A] calls onTypeSelected(A) and shows nothing.
        if (types.size() == 1) {
            listener.onTypeSelected(types.get(0));
        } else {
            pickerView.show();
        }
    }

    public interface OnAppointTypeSelectListener {

        void onTypeSelected(AppointType type);
    }




}
