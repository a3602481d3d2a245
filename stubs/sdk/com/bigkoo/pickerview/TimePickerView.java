/*
 * Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview): a date and time picker. setType says
 * which of year, month, day, hours, minutes, seconds are picked; setRangDate bounds the days;
 * returnData reports the picked moment to the OnTimeSelectListener.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final OnTimeSelectListener listener;
    private final DatePicker datePicker;
    private final TimePicker timePicker;

    TimePickerView(Builder builder) {
        super(builder.context, builder.layoutRes, builder.customListener);
        this.listener = builder.listener;
        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        // The platform DatePicker and TimePicker take the place of the library's own scrolling
        // wheels.
        datePicker = new DatePicker(context);
        datePicker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), null);
        if (builder.start != null) {
            datePicker.setMinDate(builder.start.getTimeInMillis());
        }
        if (builder.end != null) {
            datePicker.setMaxDate(builder.end.getTimeInMillis());
        }
        addWheel(datePicker);
        boolean[] type = builder.type;
        // Year, month and day always show, and only the hour and minute flags add the time picker,
        // so seconds are never picked. The library instead shows one wheel for each flag set in
        // setType.
        if (type[3] || type[4]) {
            timePicker = new TimePicker(context);
            timePicker.setIs24HourView(true);
            timePicker.setHour(date.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(type[4] ? date.get(Calendar.MINUTE) : 0);
            addWheel(timePicker);
        } else {
            timePicker = null;
        }
    }

    @Override
    public void returnData() {
        Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        if (timePicker != null) {
            picked.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
            picked.set(Calendar.MINUTE, timePicker.getMinute());
        }
        if (listener != null) {
            listener.onTimeSelect(picked.getTime(), datePicker);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private int layoutRes;
        private CustomListener customListener;
        private boolean[] type = {true, true, true, true, true, false};
        private Calendar date;
        private Calendar start;
        private Calendar end;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
