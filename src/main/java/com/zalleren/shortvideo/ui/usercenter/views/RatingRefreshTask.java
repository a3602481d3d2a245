package com.zalleren.shortvideo.ui.usercenter.views;

/**
 * Runnable that calls access$6100 on the held RatingActivity whenever it is run.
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
        RatingActivity.access$6100(activity);
    }
}
