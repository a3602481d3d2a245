package com.zalleren.shortvideo.ui.usercenter.views;

/**
 * Runnable that ends paging on the held OrderDetailActivity's list whenever it is run.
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
        activity.detailAdapter.loadMoreEnd();
    }
}
