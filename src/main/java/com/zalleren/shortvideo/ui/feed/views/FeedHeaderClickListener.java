package com.zalleren.shortvideo.ui.feed.views;

import android.view.View;

/**
 * Click listener for header views.
 */
final class FeedHeaderClickListener implements View.OnClickListener {
    /**
     * Held strongly for as long as the header views keep this listener.
     */
    private final FeedFragment fragment;

    private FeedHeaderClickListener(FeedFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Creates a click listener for header views.
     *
     * @param fragment The FeedFragment
     * @return The click listener
     */
    public static View.OnClickListener create(FeedFragment fragment) {
        return new FeedHeaderClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        // The fragment tells header views apart by the view passed in.
        fragment.onHeaderClick(v);
    }
}
