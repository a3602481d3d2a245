/*
 * Runnable that calls the fragment's refresh when run, so a refresh can be posted or delayed like
 * any other task.
 */
package com.zalleren.shortvideo.ui.feed.views;

final class MomentFeedsRefreshTask implements Runnable {
  private final MomentFeedsFragment fragment;

  private MomentFeedsRefreshTask(MomentFeedsFragment fragment) {
    this.fragment = fragment;
  }

  public static Runnable create(MomentFeedsFragment fragment) {
    return new MomentFeedsRefreshTask(fragment);
  }

  @Override public void run() {
    fragment.refresh();
  }
}
