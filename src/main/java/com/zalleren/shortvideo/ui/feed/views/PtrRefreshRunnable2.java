package com.zalleren.shortvideo.ui.feed.views;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Same behaviour as PtrRefreshRunnable: calls autoRefresh() on its layout when run.
 */
final class PtrRefreshRunnable2 implements Runnable {
    private final PtrFrameLayout layout;

    private PtrRefreshRunnable2(PtrFrameLayout layout) {
        this.layout = layout;
    }

    public static Runnable create(PtrFrameLayout layout) {
        return new PtrRefreshRunnable2(layout);
    }

    @Override
    public void run() {
        layout.autoRefresh();
    }
}
