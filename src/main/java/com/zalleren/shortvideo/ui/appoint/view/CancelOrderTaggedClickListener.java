/*
 * Holds one reason string fixed at creation. Every click, whichever view it comes from, passes
 * that same string to CancelOrderFragment.submitReason.
 */
package com.zalleren.shortvideo.ui.appoint.view;

import android.view.View;

/**
 * Submits the reason it carries: the confirm dialog's ok.
 */
final class CancelOrderTaggedClickListener implements View.OnClickListener {
  private final CancelOrderFragment fragment;

  private final String tag;

  private CancelOrderTaggedClickListener(CancelOrderFragment fragment, String tag) {
    this.fragment = fragment;
    this.tag = tag;
  }

  public static View.OnClickListener create(CancelOrderFragment fragment, String tag) {
    return new CancelOrderTaggedClickListener(fragment, tag);
  }

  @Override
  public void onClick(View p0) {
    fragment.submitReason(tag);
  }
}
