/*
 * Runnable that, when run, calls the static AppointOrderListFragment.Target.finishLoading on the
 * target captured at creation, so that call can be passed around as a Runnable.
 */
package com.zalleren.shortvideo.ui.appoint.view;

final class AppointOrderListThirdRunnable implements Runnable {
  private final AppointOrderListFragment.Target target;

  private AppointOrderListThirdRunnable(AppointOrderListFragment.Target target) {
    this.target = target;
  }

  public static Runnable create(AppointOrderListFragment.Target target) {
    return new AppointOrderListThirdRunnable(target);
  }

  @Override
  public void run() {
    AppointOrderListFragment.Target.finishLoading(target);
  }
}
