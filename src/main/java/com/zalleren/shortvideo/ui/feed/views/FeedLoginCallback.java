package com.zalleren.shortvideo.ui.feed.views;

import com.zalleren.shortvideo.call.CallManager;

/**
 * CallManager.ResultCallback that forwards the result to FeedFragment.
 */
final class FeedLoginCallback implements CallManager.ResultCallback {
    /**
     * Kept strongly until the call manager releases this callback.
     */
    private final FeedFragment fragment;

    private FeedLoginCallback(FeedFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Factory method to create a CallManager.ResultCallback for FeedFragment.
     *
     * @param fragment The FeedFragment instance
     * @return CallManager.ResultCallback instance
     */
    public static CallManager.ResultCallback create(FeedFragment fragment) {
        return new FeedLoginCallback(fragment);
    }

    @Override
    public void onResult(boolean flag, String errorMsg) {
        // The flag and the message are both passed through unchanged, and the message is not
        // checked for null here.
        fragment.onCallResult(flag, errorMsg);
    }
}
