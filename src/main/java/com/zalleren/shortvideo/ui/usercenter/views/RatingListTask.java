/*
 * Feeds a page of items into RatingActivity's adapter and then ends that load-more round, in that
 * order.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import java.util.List;

/**
 * Runnable that appends its captured list to RatingActivity's list when it runs.
 */
final class RatingListTask implements Runnable {
    private final RatingActivity activity;
    private final List items;

    private RatingListTask(RatingActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    public static Runnable create(RatingActivity activity, List list) {
        return new RatingListTask(activity, list);
    }

    @Override
    public void run() {
        // The raw list is appended as it is; its element type is not checked here.
        activity.adapter.addData(items);
        activity.adapter.loadMoreComplete();
    }
}
