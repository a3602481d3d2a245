/*
 * Click listener that forwards the tapped view to the activity's onShareClick.
 */
package com.zalleren.shortvideo.ui.feed.views;

import android.view.View;

final class MomentDetailsShareClickListener implements View.OnClickListener {
  private final MomentDetailsActivity activity;

  private MomentDetailsShareClickListener(MomentDetailsActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(MomentDetailsActivity activity) {
    return new MomentDetailsShareClickListener(activity);
  }

  @Override public void onClick(View v) {
    // The final activity field is its only state, so nothing changes between clicks.
    activity.onShareClick(v);
  }
}
