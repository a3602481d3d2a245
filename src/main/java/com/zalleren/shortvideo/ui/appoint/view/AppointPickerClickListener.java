/*
 * Picker custom-layout hook: the pickerview library hands over the picker's custom layout view,
 * which is passed with the captured activity to AppointActivity.handlePickerClick.
 */
package com.zalleren.shortvideo.ui.appoint.view;

import android.view.View;

import com.bigkoo.pickerview.listener.CustomListener;

final class AppointPickerClickListener implements CustomListener {
  private final AppointActivity activity;

  private AppointPickerClickListener(AppointActivity activity) {
    this.activity = activity;
  }

  public static CustomListener create(AppointActivity activity) {
    return new AppointPickerClickListener(activity);
  }

  @Override
  public void customLayout(View p0) {
    AppointActivity.handlePickerClick(activity, p0);
  }
}
