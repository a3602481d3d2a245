/*
 * Receives a CallManager result and forwards the success flag and message unchanged to
 * UserFeedActivity.access$7300, along with the UserFeedActivity supplied to create, since the
 * constructor is private.
 */
package com.zalleren.shortvideo.ui.homepage;

import com.zalleren.shortvideo.call.CallManager;

final class FeedResultCallback implements CallManager.ResultCallback {
    private final UserFeedActivity activity;

    private FeedResultCallback(UserFeedActivity activity) {
        this.activity = activity;
    }

    public static CallManager.ResultCallback create(UserFeedActivity activity) {
        return new FeedResultCallback(activity);
    }

    @Override
    public void onResult(boolean success, String message) {
        UserFeedActivity.access$7300(activity, success, message);
    }
}
