/*
 * Bridges the adapter's load-more request to LikeListActivity, passing false where
 * LikeListLoadTask and LikeListRefreshTask pass true; instances come only from the static factory.
 */
package com.zalleren.shortvideo.ui.feed.views;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;

/**
 * Adapter load-more callback that forwards to LikeListActivity.loadData(false) for the activity it
 * holds.
 */
final class LikeListLoadMoreListener implements BaseQuickAdapter.RequestLoadMoreListener{
    private final LikeListActivity activity;
    private LikeListLoadMoreListener(LikeListActivity activity) {
        this.activity = activity;
    }

    public static BaseQuickAdapter.RequestLoadMoreListener of(LikeListActivity activity) {
        return new LikeListLoadMoreListener(activity);
    }

    @Override
    public void onLoadMoreRequested() {
        activity.loadData(false);
    }
}
