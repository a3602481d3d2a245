package com.zalleren.shortvideo.ui.usercenter.views;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Runnable that calls autoRefresh() on the held pull-to-refresh layout when posted.
 */
final class PtrRefreshTask implements Runnable {
    private final PtrFrameLayout layout;

    private PtrRefreshTask(PtrFrameLayout layout) {
        this.layout = layout;
    }

    public static Runnable create(PtrFrameLayout layout) {
        return new PtrRefreshTask(layout);
    }

    @Override
    public void run() {
        layout.autoRefresh();
    }
}
