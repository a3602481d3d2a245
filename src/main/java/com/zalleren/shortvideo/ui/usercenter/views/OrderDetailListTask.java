package com.zalleren.shortvideo.ui.usercenter.views;

import java.util.List;

/**
 * Runnable that appends its captured list to OrderDetailActivity's list; the list is
 * the one given at creation.
 */
final class OrderDetailListTask implements Runnable {
    private final OrderDetailActivity activity;
    private final List items;

    private OrderDetailListTask(OrderDetailActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    public static Runnable create(OrderDetailActivity activity, List list) {
        return new OrderDetailListTask(activity, list);
    }

    @Override
    public void run() {
        activity.detailAdapter.addData(items);
        activity.detailAdapter.loadMoreComplete();
    }
}
