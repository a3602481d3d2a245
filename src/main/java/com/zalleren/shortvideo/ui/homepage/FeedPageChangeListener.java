/*
 * Listens for index changes from an ItemSelectDialog and passes the new index, without checking
 * its range, to UserFeedActivity.access$6300 together with the UserFeedActivity given to create.
 */
package com.zalleren.shortvideo.ui.homepage;

import com.zalleren.shortvideo.ui.widgets.ItemSelectDialog;

final class FeedPageChangeListener implements ItemSelectDialog.OnItemSelectListener {
    private final UserFeedActivity activity;

    private FeedPageChangeListener(UserFeedActivity activity) {
        this.activity = activity;
    }

    public static ItemSelectDialog.OnItemSelectListener create(UserFeedActivity activity) {
        return new FeedPageChangeListener(activity);
    }

    @Override
    public void onIndexChanged(int index) {
        UserFeedActivity.access$6300(activity,
                index);
    }
}
