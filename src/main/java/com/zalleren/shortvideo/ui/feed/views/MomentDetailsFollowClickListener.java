/*
 * Click listener that forwards the tapped view to the activity's onFollowClick.
 */
package com.zalleren.shortvideo.ui.feed.views;

import android.view.View;

final class MomentDetailsFollowClickListener implements View.OnClickListener {
  private final MomentDetailsActivity activity;

  private MomentDetailsFollowClickListener(MomentDetailsActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(MomentDetailsActivity activity) {
    return new MomentDetailsFollowClickListener(activity);
  }

  @Override public void onClick(View v) {
    // Its only state is the final activity field, so one instance can serve any number of views.
    activity.onFollowClick(v);
  }
}
