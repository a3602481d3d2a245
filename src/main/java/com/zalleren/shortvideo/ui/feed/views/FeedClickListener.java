package com.zalleren.shortvideo.ui.feed.views;

import android.view.View;

/**
 * Click listener for FeedFragment views.
 */
final class FeedClickListener implements View.OnClickListener {
    /**
     * Held strongly for as long as any view keeps this listener.
     */
    private final FeedFragment fragment;

    private FeedClickListener(FeedFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Factory method to create a click listener that delegates to the fragment.
     *
     * @param fragment The FeedFragment instance
     * @return A View.OnClickListener instance
     */
    public static View.OnClickListener create(FeedFragment fragment) {
        return new FeedClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        // One instance can serve several views, because the fragment tells them apart by the view
        // passed in.
        fragment.onViewClick(v);
    }
}
