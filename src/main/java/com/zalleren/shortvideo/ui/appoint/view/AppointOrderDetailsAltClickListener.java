/*
 * Bound to one AppointOrderDetailsFragment at creation; the clicked view is ignored, and each
 * click makes its own completeOrder call on that fragment.
 */
package com.zalleren.shortvideo.ui.appoint.view;

import android.view.View;

/**
 * Completes the order: the complete dialog's ok.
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
    fragment.completeOrder();
  }
}
