package com.zalleren.shortvideo.ui.feed.views;

import com.zalleren.shortvideo.app.AccountManager;

/**
 * AccountManager.ResultCallback that forwards the flag to FeedFragmentCallbacks.
 */
final class FeedStatusCallback implements AccountManager.ResultCallback {
    /**
     * Kept strongly until the account manager releases this callback.
     */
    private final FeedFragmentCallbacks callbacks;

    private FeedStatusCallback(FeedFragmentCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Factory method to create an AccountManager.ResultCallback.
     *
     * @param callbacks The FeedFragmentCallbacks instance
     * @return AccountManager.ResultCallback instance
     */
    public static AccountManager.ResultCallback create(FeedFragmentCallbacks callbacks) {
        return new FeedStatusCallback(callbacks);
    }

    @Override
    public void onFlagResult(Object status) {
        // A non-Boolean status throws ClassCastException here before the callbacks run.
        callbacks.onAccountManagerResult((Boolean) status);
    }
}
