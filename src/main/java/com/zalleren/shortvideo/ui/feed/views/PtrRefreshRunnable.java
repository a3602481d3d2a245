package com.zalleren.shortvideo.ui.feed.views;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Posted runnable that calls autoRefresh() on the layout it was created with.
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
