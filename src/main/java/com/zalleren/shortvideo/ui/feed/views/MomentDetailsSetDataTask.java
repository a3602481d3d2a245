/*
 * Runnable that hands a stored list to the activity's setData when run.
 */
package com.zalleren.shortvideo.ui.feed.views;

import java.util.List;

final class MomentDetailsSetDataTask implements Runnable {
  private final MomentDetailsActivity activity;
  /**
   * Holds the caller's reference, not a copy, so any change made before run is what setData
   * receives.
   */
  private final List list;

  private MomentDetailsSetDataTask(MomentDetailsActivity activity, List list) {
    this.activity = activity;
    this.list = list;
  }

  public static Runnable create(MomentDetailsActivity activity, List list) {
    return new MomentDetailsSetDataTask(activity, list);
  }

  @Override public void run() {
    activity.setData(list);
  }
}
