/*
 * Click listener bound to one moment and its list position, both of which it hands, with the
 * tapped view, to the fragment's createActivity.
 */
package com.zalleren.shortvideo.ui.feed.views;

import android.view.View;

import com.zalleren.shortvideo.model.entity.MomentInfo;

final class MomentFeedsTimeClickListener implements View.OnClickListener {
  private final MomentFeedsFragment fragment;
  private final MomentInfo info;
  /**
   * Captured at construction, so it stays the position the item had when bound, even if the list
   * shifts later.
   */
  private final int position;

  private MomentFeedsTimeClickListener(MomentFeedsFragment fragment, MomentInfo info,
      int position) {
    this.fragment = fragment;
    this.info = info;
    this.position = position;
  }

  public static View.OnClickListener create(MomentFeedsFragment fragment, MomentInfo info,
      int position) {
    return new MomentFeedsTimeClickListener(fragment, info, position);
  }

  @Override public void onClick(View v) {
    fragment.createActivity(info, position, v);
  }
}
