package com.zalleren.shortvideo.ui.usercenter.views;

import java.util.List;

/**
 * Runnable that hands its captured list to RatingActivity through access$6200 when it runs.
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
        RatingActivity.access$6200(activity, items);
    }
}
