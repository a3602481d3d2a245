package com.zalleren.shortvideo.ui.appoint.view;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Runnable that calls autoRefresh() on the pull-to-refresh layout, so the call can be posted to run
 * later.
 */
final class PtrRefreshRunnable implements Runnable {
  private final PtrFrameLayout layout;

  private PtrRefreshRunnable(PtrFrameLayout layout) {
    this.layout = layout;
  }

  public static Runnable create(PtrFrameLayout layout) {
    return new PtrRefreshRunnable(layout);
  }

  @Override
  public void run() {
    layout.autoRefresh();
  }
}
