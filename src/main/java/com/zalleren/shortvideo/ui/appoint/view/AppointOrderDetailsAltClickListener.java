package com.zalleren.shortvideo.ui.appoint.view;

import android.view.View;

/**
 * Second click handler for AppointOrderDetailsFragment, routing to handleAltClick.
 */
final class AppointOrderDetailsAltClickListener implements View.OnClickListener {
  private final AppointOrderDetailsFragment fragment;

  private AppointOrderDetailsAltClickListener(AppointOrderDetailsFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(AppointOrderDetailsFragment fragment) {
    return new AppointOrderDetailsAltClickListener(fragment);
  }

  @Override
  public void onClick(View p0) {
    AppointOrderDetailsFragment.handleAltClick(fragment, p0);
  }
}
