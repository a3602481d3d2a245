package com.zalleren.shortvideo.ui.appoint.view;

import android.view.View;

/**
 * Forwards clicks to CancelOrderFragment.handleClick.
 */
final class CancelOrderClickListener implements View.OnClickListener {
  private final CancelOrderFragment fragment;

  private CancelOrderClickListener(CancelOrderFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(CancelOrderFragment fragment) {
    return new CancelOrderClickListener(fragment);
  }

  @Override
  public void onClick(View p0) {
    CancelOrderFragment.handleClick(fragment, p0);
  }
}
