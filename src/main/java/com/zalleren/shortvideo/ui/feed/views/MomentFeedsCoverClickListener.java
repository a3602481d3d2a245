/*
 * Click listener bound to one moment, which it passes along with the tapped view to the fragment's
 * createMovieActivity.
 */
package com.zalleren.shortvideo.ui.feed.views;

import android.view.View;

import com.zalleren.shortvideo.model.entity.MomentInfo;

final class MomentFeedsCoverClickListener implements View.OnClickListener {
  private final MomentFeedsFragment fragment;
  /**
   * Fixed at construction, so each bound item needs its own listener to point at the right moment.
   */
  private final MomentInfo info;

  private MomentFeedsCoverClickListener(MomentFeedsFragment fragment,
      MomentInfo info) {
    this.fragment = fragment;
    this.info = info;
  }

  public static View.OnClickListener create(MomentFeedsFragment fragment, MomentInfo info) {
    return new MomentFeedsCoverClickListener(fragment, info);
  }

  @Override public void onClick(View v) {
    fragment.createMovieActivity(info, v);
  }
}
