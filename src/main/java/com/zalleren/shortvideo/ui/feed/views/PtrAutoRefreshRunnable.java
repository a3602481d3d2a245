package com.zalleren.shortvideo.ui.feed.views;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Runnable that calls autoRefresh() on a PtrFrameLayout.
 */
final class PtrAutoRefreshRunnable implements Runnable {
    /**
     * Kept strongly until the runnable has run and been dropped.
     */
    private final PtrFrameLayout layout;

    private PtrAutoRefreshRunnable(PtrFrameLayout layout) {
        this.layout = layout;
    }

    /**
     * Factory method to create the Runnable.
     *
     * @param layout The PtrFrameLayout
     * @return A Runnable instance
     */
    public static Runnable create(PtrFrameLayout layout) {
        return new PtrAutoRefreshRunnable(layout);
    }

    @Override
    public void run() {
        // Calls autoRefresh() on the layout captured at creation, wherever the runnable is
        // executed.
        layout.autoRefresh();
    }
}
