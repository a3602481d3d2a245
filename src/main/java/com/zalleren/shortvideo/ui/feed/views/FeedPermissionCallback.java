package com.zalleren.shortvideo.ui.feed.views;

import com.zalleren.shortvideo.app.ActivityTracker;

/**
 * ActivityTracker.ResultCallback that forwards the result to FeedFragmentCallbacks.
 */
final class FeedPermissionCallback implements ActivityTracker.ResultCallback {
    /**
     * Kept strongly until the tracker releases this callback.
     */
    private final FeedFragmentCallbacks callbacks;

    private FeedPermissionCallback(FeedFragmentCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Factory method to create an ActivityTracker.ResultCallback.
     *
     * @param callbacks The FeedFragmentCallbacks instance
     * @return ActivityTracker.ResultCallback instance
     */
    public static ActivityTracker.ResultCallback create(FeedFragmentCallbacks callbacks) {
        return new FeedPermissionCallback(callbacks);
    }

    @Override
    public void onResult(Object status) {
        // A non-Boolean status throws ClassCastException here before the callbacks run.
        callbacks.onActivityTrackerResult((Boolean) status);
    }
}
