/*
 * Time-picker callback that passes the chosen date and the picker's view to the static
 * AppointActivity.onDateSelected, along with the activity and Calendar captured at creation.
 */
package com.zalleren.shortvideo.ui.appoint.view;

import android.view.View;

import com.bigkoo.pickerview.TimePickerView;

import java.util.Calendar;
import java.util.Date;

final class AppointDateSelectListener implements TimePickerView.OnTimeSelectListener {
  private final AppointActivity activity;

  /**
   * Passed on unchanged with every selection, so all selections from one listener share this
   * Calendar instance.
   */
  private final Calendar calendar;

  private AppointDateSelectListener(AppointActivity activity, Calendar calendar) {
    this.activity = activity;
    this.calendar = calendar;
  }

  public static TimePickerView.OnTimeSelectListener create(AppointActivity activity, Calendar calendar) {
    return new AppointDateSelectListener(activity, calendar);
  }

  @Override
  public void onTimeSelect(Date p0, View p1) {
    AppointActivity.onDateSelected(activity, calendar, p0, p1);
  }
}
