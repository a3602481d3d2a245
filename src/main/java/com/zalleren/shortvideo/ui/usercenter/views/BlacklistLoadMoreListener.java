/*
 * Lets BlacklistActivity answer BaseQuickAdapter's load-more request without implementing the
 * interface itself. Instances come only from create, which wraps the given activity.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;

/**
 * Forwards the adapter's load-more request to BlacklistActivity.loadMore.
 */
final class BlacklistLoadMoreListener implements BaseQuickAdapter.RequestLoadMoreListener {
    private final BlacklistActivity activity;

    private BlacklistLoadMoreListener(BlacklistActivity activity) {
        this.activity = activity;
    }

    public static BaseQuickAdapter.RequestLoadMoreListener create(BlacklistActivity activity) {
        return new BlacklistLoadMoreListener(activity);
    }

    @Override
    public void onLoadMoreRequested() {
        // Keeps no paging state of its own; each request is a plain call to loadMore.
        activity.loadMore();
    }
}
