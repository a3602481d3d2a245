/*
 * Wraps a PhotoPagerAdapter as a View.OnClickListener; each wrap call creates a new instance, and
 * every click is forwarded to PhotoPagerAdapter.dispatchPhotoClick with the clicked view.
 */
package com.zalleren.shortvideo.ui.feed.adapter;

import android.view.View;

final class PhotoPagerClickListener implements View.OnClickListener {
    private final PhotoPagerAdapter owner;

    private PhotoPagerClickListener(PhotoPagerAdapter owner) {
        this.owner = owner;
    }

    public static View.OnClickListener wrap(PhotoPagerAdapter owner) {
        return new PhotoPagerClickListener(owner);
    }

    @Override public void onClick(View v) {
        PhotoPagerAdapter.dispatchPhotoClick(owner, v);
    }
}
