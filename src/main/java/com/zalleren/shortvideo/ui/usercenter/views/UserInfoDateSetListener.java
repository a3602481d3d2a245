/*
 * Relays a date chosen in a DatePickerDialog, with the picker, to UserInfoActivity.access$4500.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class UserInfoDateSetListener implements DatePickerDialog.OnDateSetListener {
    private final UserInfoActivity activity;

    private UserInfoDateSetListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    public static DatePickerDialog.OnDateSetListener create(UserInfoActivity activity) {
        return new UserInfoDateSetListener(activity);
    }

    @Override
    public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
        // month arrives zero-based, as DatePickerDialog delivers it (March is 2), and is passed on
        // unchanged.
        UserInfoActivity.access$4500(activity, picker, year, month, dayOfMonth);
    }
}
