package com.zalleren.shortvideo.ui.feed.views;

import com.zalleren.shortvideo.app.ActivityTracker;

/**
 * ActivityTracker.ResultCallback that forwards the result to UserShowcaseHandler.
 */
final class UserShowcaseResultCallback implements ActivityTracker.ResultCallback {
    /**
     * Kept strongly until the tracker releases this callback.
     */
    private final UserShowcaseHandler owner;

    private UserShowcaseResultCallback(UserShowcaseHandler owner) {
        this.owner = owner;
    }

    /**
     * Factory method to create an ActivityTracker.ResultCallback with onResult delegating to owner.
     */
    public static ActivityTracker.ResultCallback create(UserShowcaseHandler owner) {
        return new UserShowcaseResultCallback(owner);
    }

    @Override
    public void onResult(Object data) {
        // A non-Boolean result throws ClassCastException here before the owner is called.
        owner.onActivityTrackerResult((Boolean) data);
    }
}
