package com.zalleren.shortvideo.ui.appoint.view;

import android.widget.CompoundButton;

/**
 * Passes the button and its new checked state to CancelOrderFragment.handleCheckedChange.
 */
final class CancelOrderCheckedListener implements CompoundButton.OnCheckedChangeListener {
  private final CancelOrderFragment fragment;

  private CancelOrderCheckedListener(CancelOrderFragment fragment) {
    this.fragment = fragment;
  }

  public static CompoundButton.OnCheckedChangeListener create(CancelOrderFragment fragment) {
    return new CancelOrderCheckedListener(fragment);
  }

  @Override
  public void onCheckedChanged(CompoundButton p0, boolean p1) {
    CancelOrderFragment.handleCheckedChange(fragment, p0, p1);
  }
}
