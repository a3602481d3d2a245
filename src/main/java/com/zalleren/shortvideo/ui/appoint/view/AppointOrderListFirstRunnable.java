/*
 * Runnable that, when run, calls the static AppointOrderListFragment.Target.refreshList on the
 * target captured at creation, so that call can be handed to anything that takes a Runnable.
 */
package com.zalleren.shortvideo.ui.appoint.view;

final class AppointOrderListFirstRunnable implements Runnable {
  private final AppointOrderListFragment.Target target;

  private AppointOrderListFirstRunnable(AppointOrderListFragment.Target target) {
    this.target = target;
  }

  public static Runnable create(AppointOrderListFragment.Target target) {
    return new AppointOrderListFirstRunnable(target);
  }

  @Override
  public void run() {
    AppointOrderListFragment.Target.refreshList(target);
  }
}
