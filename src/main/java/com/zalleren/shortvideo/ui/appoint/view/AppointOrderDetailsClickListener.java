package com.zalleren.shortvideo.ui.appoint.view;

import android.view.View;

/**
 * Forwards clicks to AppointOrderDetailsFragment.handleClick with the fragment.
 */
final class AppointOrderDetailsClickListener implements View.OnClickListener {
  private final AppointOrderDetailsFragment fragment;

  private AppointOrderDetailsClickListener(AppointOrderDetailsFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(AppointOrderDetailsFragment fragment) {
    return new AppointOrderDetailsClickListener(fragment);
  }

  @Override
  public void onClick(View p0) {
    AppointOrderDetailsFragment.handleClick(fragment, p0);
  }
}
