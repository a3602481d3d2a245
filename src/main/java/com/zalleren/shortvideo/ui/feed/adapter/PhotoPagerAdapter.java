/*
 * Generic ViewPager adapter for a list of photos: instantiateItem inflates page_image_show, hands
 * its PhotoView and item to the subclass's bindPhoto, and attaches a click listener that routes
 * back through dispatchPhotoClick to the OnPhotoClickListener. The inflated page itself is the key
 * object, so isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.zalleren.shortvideo.ui.feed.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.widgets.PhotoView;

import java.util.ArrayList;
import java.util.List;

public abstract class PhotoPagerAdapter<T> extends PagerAdapter {

    private final List<T> items;
    private final LayoutInflater inflater;
    private OnPhotoClickListener listener;

    protected PhotoPagerAdapter(LayoutInflater inflater, List<T> items) {
        // A null list becomes an empty one, so getCount returns 0.
        this.items = items == null ? new ArrayList<T>() : items;
        this.inflater = inflater;
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent; the page is attached by container.addView below.
        View view = inflater.inflate(R.layout.page_image_show, null);
        PhotoView imageView = (PhotoView) view.findViewById(R.id.photo_view);
        bindPhoto(imageView, items.get(position), position);

        imageView.setOnClickListener(PhotoPagerClickListener.wrap(this));
        container.addView(view);
        return view;
    }

    // Forwards a photo click to the listener, if one is set
    static void dispatchPhotoClick(PhotoPagerAdapter adapter, View view) {
        // The listener is read at click time, so a setListener call made after pages exist still
        // takes effect; with no listener set, clicks are dropped.
        if (adapter.listener != null) {
            adapter.listener.onPhotoClick(view);
        }
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    protected abstract void bindPhoto(PhotoView photoView, T item, int position);

    public static interface OnPhotoClickListener{
        void onPhotoClick(View view);
    }

}
