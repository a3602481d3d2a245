package com.zalleren.shortvideo.ui.usercenter.views;

/**
 * Runnable that calls access$6200 on the held OrderDetailActivity whenever it is run.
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
        OrderDetailActivity.access$6200(activity);
    }
}
