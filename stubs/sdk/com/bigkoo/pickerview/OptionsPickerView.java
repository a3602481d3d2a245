/*
 * Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview): a one-column options picker.
 * setPicker gives the items (shown by toString()); returnData reports the index the wheel shows to
 * the OnOptionsSelectListener.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3, View v);
    }

    private final OnOptionsSelectListener listener;
    private final NumberPicker wheel;

    OptionsPickerView(Builder builder) {
        super(builder.context, builder.layoutRes, builder.customListener);
        this.listener = builder.listener;
        wheel = new NumberPicker(context);
        wheel.setWrapSelectorWheel(false);
        addWheel(wheel);
    }

    public void setPicker(List<T> items) {
        String[] names = new String[Math.max(1, items.size())];
        for (int i = 0; i < items.size(); i++) {
            names[i] = String.valueOf(items.get(i));
        }
        if (items.isEmpty()) {
            names[0] = "";
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(0);
    }

    @Override
    public void returnData() {
        if (listener != null) {
            listener.onOptionsSelect(wheel.getValue(), 0, 0, wheel);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int layoutRes;
        private CustomListener customListener;
        private int contentTextSize;
        private float lineSpacingMultiplier;
        private int dividerColor;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        /**
         * Text size, line spacing and divider colour are stored but never applied to the wheel in
         * this stub. Android-PickerView, by contrast, styles its wheel with them.
         */
        public Builder setContentTextSize(int size) {
            this.contentTextSize = size;
            return this;
        }

        public Builder setLineSpacingMultiplier(float multiplier) {
            this.lineSpacingMultiplier = multiplier;
            return this;
        }

        public Builder setDividerColor(int color) {
            this.dividerColor = color;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
