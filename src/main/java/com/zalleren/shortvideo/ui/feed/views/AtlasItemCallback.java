package com.zalleren.shortvideo.ui.feed.views;

import android.view.View;

import com.zalleren.shortvideo.ui.feed.adapter.PhotoPagerAdapter;

/**
 * PhotoPagerAdapter.OnPhotoClickListener that delegates to AtlasActivity.
 */
final class AtlasItemCallback implements PhotoPagerAdapter.OnPhotoClickListener {
    /**
     * Held strongly for as long as the pager adapter keeps this listener.
     */
    private final AtlasActivity activity;

    private AtlasItemCallback(AtlasActivity activity) {
        this.activity = activity;
    }

    /**
     * Factory method to create a PhotoPagerAdapter.OnPhotoClickListener that delegates to activity.
     */
    public static PhotoPagerAdapter.OnPhotoClickListener create(AtlasActivity activity) {
        // Each call returns a new listener instance.
        return new AtlasItemCallback(activity);
    }

    @Override
    public void onPhotoClick(View view) {
        // The view is passed on unchanged; the listener does not look up a position itself.
        activity.onPhotoClick(view);
    }
}
