/*
 * Runnable that, when run, calls the static AppointOrderListFragment.Target.loadMoreList on the
 * target captured at creation, so that call can be passed around as a Runnable.
 */
package com.zalleren.shortvideo.ui.appoint.view;

final class AppointOrderListSecondRunnable implements Runnable {
  private final AppointOrderListFragment.Target target;

  private AppointOrderListSecondRunnable(AppointOrderListFragment.Target target) {
    this.target = target;
  }

  public static Runnable create(AppointOrderListFragment.Target target) {
    return new AppointOrderListSecondRunnable(target);
  }

  @Override
  public void run() {
    AppointOrderListFragment.Target.loadMoreList(target);
  }
}
