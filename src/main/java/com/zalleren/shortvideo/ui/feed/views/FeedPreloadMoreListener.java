package com.zalleren.shortvideo.ui.feed.views;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;

/**
 * Listener for load more request in feed list.
 *
 * This class creates a RequestLoadMoreListener instance that delegates
 * to the FeedFragment.
 */
final class FeedPreloadMoreListener implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Held strongly for as long as the adapter keeps this listener.
     */
    private final FeedFragment fragment;

    private FeedPreloadMoreListener(FeedFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Factory method to create a RequestLoadMoreListener for FeedFragment.
     *
     * @param fragment The FeedFragment instance
     * @return A RequestLoadMoreListener instance
     */
    public static BaseQuickAdapter.RequestLoadMoreListener create(FeedFragment fragment) {
        return new FeedPreloadMoreListener(fragment);
    }

    @Override
    public void onLoadMoreRequested() {
        // Calls preloadMore, not the loadMore called by FeedLoadMoreListener.
        fragment.preloadMore();
    }
}
