package com.zalleren.shortvideo.ui.feed.views;

import android.view.View;

import com.zalleren.shortvideo.model.entity.MomentInfo;

/**
 * Click listener for moment items.
 *
 * This class binds a specific MomentInfo to the item click callback.
 */
final class FeedMomentClickListener implements View.OnClickListener {
    /**
     * Held strongly for as long as the item view keeps this listener.
     */
    private final FeedFragment fragment;
    /**
     * Fixed when the listener is created, so a recycled item view needs a new listener to report
     * its current moment.
     */
    private final MomentInfo momentInfo;

    private FeedMomentClickListener(FeedFragment fragment, MomentInfo momentInfo) {
        this.fragment = fragment;
        this.momentInfo = momentInfo;
    }

    /**
     * Creates a click listener for moment items.
     *
     * @param fragment The FeedFragment
     * @param momentInfo The moment info for this item
     * @return The click listener
     */
    public static View.OnClickListener create(FeedFragment fragment, MomentInfo momentInfo) {
        return new FeedMomentClickListener(fragment, momentInfo);
    }

    @Override
    public void onClick(View v) {
        // The moment is passed before the view, matching the order onMomentClick expects.
        fragment.onMomentClick(momentInfo, v);
    }
}
