/*
 * Type-dialog callback that hands the AppointType picked by the user, together with the activity
 * captured at creation, to the static AppointActivity.onTypeSelected; it keeps no other state.
 */
package com.zalleren.shortvideo.ui.appoint.view;

import com.zalleren.shortvideo.model.entity.AppointType;
import com.zalleren.shortvideo.ui.widgets.AppointTypeDialog;

final class AppointTypeSelectListener implements AppointTypeDialog.OnAppointTypeSelectListener {
  private final AppointActivity activity;

  private AppointTypeSelectListener(AppointActivity activity) {
    this.activity = activity;
  }

  public static AppointTypeDialog.OnAppointTypeSelectListener create(AppointActivity activity) {
    return new AppointTypeSelectListener(activity);
  }

  @Override
  public void onTypeSelected(AppointType p0) {
    AppointActivity.onTypeSelected(activity, p0);
  }
}
