package com.zalleren.shortvideo.ui.feed.views;

import java.util.List;

/**
 * Runnable that hands a list to LikeListActivity.showData as a further page, so the update can be
 * queued and run later.
 */
final class LikeListUpdateTask implements Runnable {
  private final LikeListActivity activity;
  private final List list;

  private LikeListUpdateTask(LikeListActivity activity, List list) {
    this.activity = activity;
    this.list = list;
  }

  /**
   * Each call returns a new task holding the given activity and list.
   */
  public static Runnable create(LikeListActivity activity, List list) {
    return new LikeListUpdateTask(activity, list);
  }

  @Override public void run() {
    activity.showData(false, list);
  }
}
