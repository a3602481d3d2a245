/*
 * Bound to one AppointOrderDetailsFragment at creation; the clicked view is ignored, and each
 * click makes its own acceptOrder call on that fragment.
 */
package com.zalleren.shortvideo.ui.appoint.view;

import android.view.View;

/**
 * Accepts the order: the accept dialog's ok.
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
    fragment.acceptOrder();
  }
}
