package com.zalleren.shortvideo.ui.feed.views;

import android.view.View;

/**
 * Click listener for MomentFeedsFragment views.
 */
final class MomentFeedsClickListener implements View.OnClickListener {
    /**
     * Held strongly, so the fragment stays reachable for as long as any view keeps this listener.
     */
    private final MomentFeedsFragment fragment;

    private MomentFeedsClickListener(MomentFeedsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Factory method to create a click listener that delegates to the fragment.
     *
     * @param fragment The MomentFeedsFragment instance
     * @return A View.OnClickListener instance that delegates to fragment.handleHeaderClick(View)
     */
    public static View.OnClickListener create(MomentFeedsFragment fragment) {
        // Each call returns a new instance, so listeners from two calls are never equal to each
        // other.
        return new MomentFeedsClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is passed through unchanged, so one listener can serve several views.
        fragment.handleHeaderClick(v);
    }
}
