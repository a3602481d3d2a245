package com.zalleren.shortvideo.ui.usercenter.views;

/**
 * Runnable that calls access$6300 on the held OrderDetailActivity whenever it is run.
 */
final class OrderDetailReloadTask implements Runnable {
    private final OrderDetailActivity activity;

    private OrderDetailReloadTask(OrderDetailActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(OrderDetailActivity activity) {
        return new OrderDetailReloadTask(activity);
    }

    @Override
    public void run() {
        OrderDetailActivity.access$6300(activity);
    }
}
