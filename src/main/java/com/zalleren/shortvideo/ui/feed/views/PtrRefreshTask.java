package com.zalleren.shortvideo.ui.feed.views;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Runnable that calls autoRefresh() on the layout it holds; the factory keeps the constructor
 * private.
 */
final class PtrRefreshTask implements Runnable {
    private final PtrFrameLayout layout;
    private PtrRefreshTask(PtrFrameLayout layout) {
        this.layout = layout;
    }

    public static Runnable of(PtrFrameLayout layout) {
        return new PtrRefreshTask(layout);
    }

    @Override
    public void run(){
        layout.autoRefresh();
    }
}
