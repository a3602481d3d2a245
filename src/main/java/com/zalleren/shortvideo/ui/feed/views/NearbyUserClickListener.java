package com.zalleren.shortvideo.ui.feed.views;

import android.view.View;

import com.zalleren.shortvideo.model.entity.NearbyUserInfo;

/**
 * Click listener for nearby user items
 */
final class NearbyUserClickListener implements View.OnClickListener {
    /**
     * Held strongly for as long as the item view keeps this listener.
     */
    private final NearByFragment fragment;
    /**
     * Fixed when the listener is created, so a rebound item view needs a new listener to report
     * its new user.
     */
    private final NearbyUserInfo userInfo;

    private NearbyUserClickListener(NearByFragment fragment, NearbyUserInfo userInfo) {
        this.fragment = fragment;
        this.userInfo = userInfo;
    }

    /**
     * Creates a click listener for nearby user items.
     *
     * @param fragment The NearByFragment
     * @param userInfo The user info
     * @return The click listener
     */
    public static View.OnClickListener create(NearByFragment fragment, NearbyUserInfo userInfo) {
        return new NearbyUserClickListener(fragment, userInfo);
    }

    @Override
    public void onClick(View v) {
        // The user info is passed before the view, matching the order onNearbyUserClick expects.
        fragment.onNearbyUserClick(userInfo, v);
    }
}
