package com.zalleren.shortvideo.ui.usercenter.views;

/**
 * Runnable that marks a failed page on the held OrderDetailActivity's list whenever it is run.
 */
final class OrderDetailRefreshTask implements Runnable {
    private final OrderDetailActivity activity;

    private OrderDetailRefreshTask(OrderDetailActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(OrderDetailActivity activity) {
        return new OrderDetailRefreshTask(activity);
    }

    @Override
    public void run() {
        activity.detailAdapter.loadMoreFail();
    }
}
