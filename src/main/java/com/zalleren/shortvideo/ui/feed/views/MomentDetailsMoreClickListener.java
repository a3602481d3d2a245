/*
 * The tapped view is ignored, and only the activity reference fixed at construction is used.
 */
package com.zalleren.shortvideo.ui.feed.views;

import android.view.View;

/**
 * Click listener that opens MomentDetailsActivity's report menu (showReportMenu).
 */
final class MomentDetailsMoreClickListener implements View.OnClickListener {
  private final MomentDetailsActivity activity;

  private MomentDetailsMoreClickListener(MomentDetailsActivity activity) {
    this.activity = activity;
  }

  /**
   * Because the constructor is private, this factory is the only way to build one.
   */
  public static View.OnClickListener create(MomentDetailsActivity activity) {
    return new MomentDetailsMoreClickListener(activity);
  }

  @Override public void onClick(View v) {
    activity.showReportMenu();
  }
}
