/*
 * Click listener that passes each click, with the clicked view, to the static
 * AppointActivity.handleThirdClick, together with the activity fixed when create builds it.
 */
package com.zalleren.shortvideo.ui.appoint.view;

import android.view.View;

final class AppointActivityThirdClickListener implements View.OnClickListener {
  private final AppointActivity activity;

  private AppointActivityThirdClickListener(AppointActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(AppointActivity activity) {
    return new AppointActivityThirdClickListener(activity);
  }

  @Override
  public void onClick(View p0) {
    AppointActivity.handleThirdClick(activity, p0);
  }
}
