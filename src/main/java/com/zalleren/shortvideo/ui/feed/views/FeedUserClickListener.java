package com.zalleren.shortvideo.ui.feed.views;

import android.view.View;

import com.zalleren.shortvideo.model.entity.UserInfo;

/**
 * Click listener for user views.
 *
 * This class binds a specific UserInfo to the item click callback.
 */
final class FeedUserClickListener implements View.OnClickListener {
    /**
     * Held strongly for as long as the item view keeps this listener.
     */
    private final FeedFragment fragment;
    /**
     * Fixed when the listener is created, so a rebound view needs a new listener to report its
     * current user.
     */
    private final UserInfo userInfo;

    private FeedUserClickListener(FeedFragment fragment, UserInfo userInfo) {
        this.fragment = fragment;
        this.userInfo = userInfo;
    }

    /**
     * Creates a click listener for user views.
     *
     * @param fragment The FeedFragment
     * @param userInfo The user info for this item
     * @return The click listener
     */
    public static View.OnClickListener create(FeedFragment fragment, UserInfo userInfo) {
        return new FeedUserClickListener(fragment, userInfo);
    }

    @Override
    public void onClick(View v) {
        // The user is passed before the view, matching the order onUserClick expects.
        fragment.onUserClick(userInfo, v);
    }
}
