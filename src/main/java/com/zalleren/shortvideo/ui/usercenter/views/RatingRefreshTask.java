package com.zalleren.shortvideo.ui.usercenter.views;

/**
 * Runnable that ends paging on the held RatingActivity's list whenever it is run.
 */
final class RatingRefreshTask implements Runnable {
    private final RatingActivity activity;

    private RatingRefreshTask(RatingActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(RatingActivity activity) {
        return new RatingRefreshTask(activity);
    }

    @Override
    public void run() {
        activity.adapter.loadMoreEnd();
    }
}
