package com.zalleren.shortvideo.ui.feed.views;

import com.zalleren.shortvideo.ui.widgets.tabindicator.TabPagerIndicator;

/**
 * TabPagerIndicator.OnTabSelectedListener that delegates
 * to the DiscoveryFragment's onTabSelected callback.
 */
final class DiscoveryTabSelectListener implements TabPagerIndicator.OnTabSelectedListener {
    /**
     * Held strongly for as long as the indicator keeps this listener.
     */
    private final DiscoveryFragment fragment;

    private DiscoveryTabSelectListener(DiscoveryFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Factory method to create a TabPagerIndicator.OnTabSelectedListener for DiscoveryFragment.
     */
    public static TabPagerIndicator.OnTabSelectedListener create(DiscoveryFragment fragment) {
        // Each call returns a new listener instance.
        return new DiscoveryTabSelectListener(fragment);
    }

    @Override
    public void onTabSelected(int position) {
        // The position is passed on unchanged, with no range check here.
        fragment.onTabSelected(position);
    }
}
