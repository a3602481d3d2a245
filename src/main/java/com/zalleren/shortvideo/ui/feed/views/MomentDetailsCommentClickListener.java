/*
 * Keeps the activity for as long as the listener lives, and create exposes it only through the
 * View.OnClickListener interface.
 */
package com.zalleren.shortvideo.ui.feed.views;

import android.view.View;

/**
 * Click listener that passes the clicked view on to MomentDetailsActivity.onClick.
 */
final class MomentDetailsCommentClickListener implements View.OnClickListener {
  private final MomentDetailsActivity activity;

  private MomentDetailsCommentClickListener(MomentDetailsActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(MomentDetailsActivity activity) {
    return new MomentDetailsCommentClickListener(activity);
  }

  @Override public void onClick(View v) {
    // The tapped view is passed on unchanged.
    activity.onClick(v);
  }
}
