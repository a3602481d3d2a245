/*
 * Implements ShareCallback by forwarding each onItemAction item and its what code, plus the stored
 * UserFeedActivity, to UserFeedActivity.access$6400, and create is the only way to obtain one.
 */
package com.zalleren.shortvideo.ui.homepage;

import com.zalleren.shortvideo.social.ShareCallback;

final class FeedItemActionListener implements ShareCallback {
    private final UserFeedActivity activity;

    private FeedItemActionListener(UserFeedActivity activity) {
        this.activity = activity;
    }

    public static ShareCallback create(UserFeedActivity activity) {
        return new FeedItemActionListener(activity);
    }

    @Override
    public void onItemAction(Object item, int what) {
        UserFeedActivity.access$6400(activity,
                item, what);
    }
}
