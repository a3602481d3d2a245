/*
 * Click listener that forwards every click, with the clicked view, to the static
 * AppointActivity.handleAltClick for the activity captured when create builds it.
 */
package com.zalleren.shortvideo.ui.appoint.view;

import android.view.View;

final class AppointActivityAltClickListener implements View.OnClickListener {
  private final AppointActivity activity;

  private AppointActivityAltClickListener(AppointActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(AppointActivity activity) {
    return new AppointActivityAltClickListener(activity);
  }

  @Override
  public void onClick(View p0) {
    AppointActivity.handleAltClick(activity, p0);
  }
}
