/*
 * Click listener that forwards the tapped view to the fragment's onRetryClick.
 */
package com.zalleren.shortvideo.ui.feed.views;

import android.view.View;

final class MomentFeedsRetryClickListener implements View.OnClickListener {
  private final MomentFeedsFragment fragment;

  private MomentFeedsRetryClickListener(MomentFeedsFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(MomentFeedsFragment fragment) {
    return new MomentFeedsRetryClickListener(fragment);
  }

  @Override public void onClick(View v) {
    // The fragment field is final and set only once, so every click reaches the same fragment.
    fragment.onRetryClick(v);
  }
}
