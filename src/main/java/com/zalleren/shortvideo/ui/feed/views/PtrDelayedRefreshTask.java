/*
 * Wraps a pull-to-refresh layout in a Runnable whose run() calls autoRefresh(), so a refresh can
 * be posted for later; instances come only from the static factory.
 */
package com.zalleren.shortvideo.ui.feed.views;

import in.srain.cube.views.ptr.PtrFrameLayout;

final class PtrDelayedRefreshTask implements Runnable {
    private final PtrFrameLayout layout;
    private PtrDelayedRefreshTask(PtrFrameLayout layout) {
        this.layout = layout;
    }

    public static Runnable of(PtrFrameLayout layout) {
        return new PtrDelayedRefreshTask(layout);
    }

    @Override
    public void run(){
        layout.autoRefresh();
    }
}
