package com.zalleren.shortvideo.ui.feed.views;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;

/**
 * Load-more listener for the adapter that passes each request on to
 * MomentDetailsActivity's presenter as followAuthor(false).
 */
final class MomentDetailsLoadMoreListener implements BaseQuickAdapter.RequestLoadMoreListener {
  private final MomentDetailsActivity activity;

  private MomentDetailsLoadMoreListener(MomentDetailsActivity activity) {
    this.activity = activity;
  }

  /**
   * Each call returns a new listener bound to the given activity.
   */
  public static BaseQuickAdapter.RequestLoadMoreListener create(MomentDetailsActivity activity) {
    return new MomentDetailsLoadMoreListener(activity);
  }

  @Override public void onLoadMoreRequested() {
    activity.presenter.followAuthor(false);
  }
}
