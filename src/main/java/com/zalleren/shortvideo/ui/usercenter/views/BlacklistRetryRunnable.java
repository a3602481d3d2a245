package com.zalleren.shortvideo.ui.usercenter.views;

/**
 * Posted when a page comes back empty: ends paging on BlacklistActivity.
 */
final class BlacklistRetryRunnable implements Runnable {
    private final BlacklistActivity activity;

    private BlacklistRetryRunnable(BlacklistActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(BlacklistActivity activity) {
        // Each call makes a new runnable that keeps the activity until it runs or is dropped.
        return new BlacklistRetryRunnable(activity);
    }

    @Override
    public void run() {
        activity.onLoadMoreEnd();
    }
}
