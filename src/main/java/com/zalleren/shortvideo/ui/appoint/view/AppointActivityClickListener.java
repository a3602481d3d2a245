/*
 * Click listener that forwards every click, with the clicked view, to the static
 * AppointActivity.handleClick for the activity captured when create builds it.
 */
package com.zalleren.shortvideo.ui.appoint.view;

import android.view.View;

final class AppointActivityClickListener implements View.OnClickListener {
  private final AppointActivity activity;

  private AppointActivityClickListener(AppointActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(AppointActivity activity) {
    return new AppointActivityClickListener(activity);
  }

  @Override
  public void onClick(View p0) {
    AppointActivity.handleClick(activity, p0);
  }
}
