/*
 * Click listener that forwards the tapped view to the fragment's handleHeaderClick.
 */
package com.zalleren.shortvideo.ui.feed.views;

import android.view.View;

final class MomentFeedsBackClickListener implements View.OnClickListener {
  private final MomentFeedsFragment fragment;

  private MomentFeedsBackClickListener(MomentFeedsFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(MomentFeedsFragment fragment) {
    return new MomentFeedsBackClickListener(fragment);
  }

  @Override public void onClick(View v) {
    // It shares handleHeaderClick with other listeners in this package, and the only difference
    // between them is the view passed.
    fragment.handleHeaderClick(v);
  }
}
