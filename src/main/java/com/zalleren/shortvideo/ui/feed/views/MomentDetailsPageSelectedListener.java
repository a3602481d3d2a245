/*
 * Reply-click listener for the comment adapter that scrolls the activity to the reported position.
 */
package com.zalleren.shortvideo.ui.feed.views;

import com.zalleren.shortvideo.ui.feed.adapter.CommentAdapter;

final class MomentDetailsPageSelectedListener implements CommentAdapter.OnReplyClickListener {
  private final MomentDetailsActivity activity;

  private MomentDetailsPageSelectedListener(MomentDetailsActivity activity) {
    this.activity = activity;
  }

  public static CommentAdapter.OnReplyClickListener create(MomentDetailsActivity activity) {
    return new MomentDetailsPageSelectedListener(activity);
  }

  @Override public void onReplyClick(int position) {
    // The adapter's position is passed to scrollTo unchanged.
    activity.scrollTo(position);
  }
}
