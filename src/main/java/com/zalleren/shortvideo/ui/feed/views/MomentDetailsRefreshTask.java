/*
 * Runnable that calls the activity's refresh when run, so a refresh can be posted or scheduled
 * like any other task.
 */
package com.zalleren.shortvideo.ui.feed.views;

final class MomentDetailsRefreshTask implements Runnable {
  private final MomentDetailsActivity activity;

  private MomentDetailsRefreshTask(MomentDetailsActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(MomentDetailsActivity activity) {
    return new MomentDetailsRefreshTask(activity);
  }

  @Override public void run() {
    activity.refresh();
  }
}
