/*
 * Wraps a PtrFrameLayout in a Runnable whose run calls that layout's autoRefresh, so a refresh can
 * be posted to the view's queue.
 */
package com.zalleren.shortvideo.ui.feed.views;

import in.srain.cube.views.ptr.PtrFrameLayout;

final class ViewRefreshTask implements Runnable {
    private final PtrFrameLayout layout;

    private ViewRefreshTask(PtrFrameLayout layout) {
        this.layout = layout;
    }

    public static Runnable of(PtrFrameLayout layout) {
        return new ViewRefreshTask(layout);
    }

    @Override
    public void run() {
        layout.autoRefresh();
    }
}
