/*
 * Wraps the activity's dismissComments call in a Runnable so the call can be handed to anything
 * that runs tasks later.
 */
package com.zalleren.shortvideo.ui.feed.views;

final class MomentDetailsDismissTask implements Runnable {
  private final MomentDetailsActivity activity;

  private MomentDetailsDismissTask(MomentDetailsActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(MomentDetailsActivity activity) {
    return new MomentDetailsDismissTask(activity);
  }

  @Override public void run() {
    activity.dismissComments();
  }
}
