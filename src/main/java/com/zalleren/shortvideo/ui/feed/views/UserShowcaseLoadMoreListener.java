/*
 * Turns BaseQuickAdapter's load-more request into a call on UserShowcaseFragment: the adapter
 * calls onLoadMoreRequested, and the listener passes it to loadMoreShowcase on the fragment it was
 * given through create.
 */
package com.zalleren.shortvideo.ui.feed.views;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;

/**
 * RequestLoadMoreListener that delegates to UserShowcaseFragment.
 */
final class UserShowcaseLoadMoreListener implements BaseQuickAdapter.RequestLoadMoreListener {
    private final UserShowcaseFragment fragment;

    private UserShowcaseLoadMoreListener(UserShowcaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Factory method to create a RequestLoadMoreListener for UserShowcaseFragment.
     */
    public static BaseQuickAdapter.RequestLoadMoreListener create(UserShowcaseFragment fragment) {
        return new UserShowcaseLoadMoreListener(fragment);
    }

    @Override
    public void onLoadMoreRequested() {
        // Each request from the adapter becomes exactly one loadMoreShowcase call, made without
        // first checking the fragment's state.
        fragment.loadMoreShowcase();
    }
}
