package com.zalleren.shortvideo.ui.usercenter.views;

/**
 * Posted when a page fails to load: marks load-more as failed on BlacklistActivity.
 */
final class BlacklistRefreshRunnable implements Runnable {
    private final BlacklistActivity activity;

    private BlacklistRefreshRunnable(BlacklistActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(BlacklistActivity activity) {
        // Each call makes a new runnable that keeps the activity until it runs or is dropped.
        return new BlacklistRefreshRunnable(activity);
    }

    @Override
    public void run() {
        activity.onLoadMoreFail();
    }
}
