package com.zalleren.shortvideo.ui.feed.views;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Runnable that calls autoRefresh() on a PtrFrameLayout.
 */
final class FeedRefreshStopRunnable implements Runnable {
    /**
     * Kept strongly until the runnable has run and been dropped.
     */
    private final PtrFrameLayout layout;

    private FeedRefreshStopRunnable(PtrFrameLayout layout) {
        this.layout = layout;
    }

    /**
     * Factory method to create the Runnable.
     *
     * @param layout The PtrFrameLayout
     * @return A Runnable instance
     */
    public static Runnable create(PtrFrameLayout layout) {
        return new FeedRefreshStopRunnable(layout);
    }

    @Override
    public void run() {
        // Calls autoRefresh() on the layout captured at creation, the same call as the other Ptr
        // runnables.
        layout.autoRefresh();
    }
}
