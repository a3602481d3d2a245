package com.zalleren.shortvideo.ui.appoint.view;

import android.view.View;

/**
 * Forwards picker view clicks to AppointActivity.handlePickerClick.
 */
final class AppointPickerClickListener implements com.bigkoo.pickerview.b.a_2 {
  private final AppointActivity activity;

  private AppointPickerClickListener(AppointActivity activity) {
    this.activity = activity;
  }

  public static com.bigkoo.pickerview.b.a_2 create(AppointActivity activity) {
    return new AppointPickerClickListener(activity);
  }

  @Override
  public void a(View p0) {
    AppointActivity.handlePickerClick(activity, p0);
  }
}
