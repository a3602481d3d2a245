/*
 * Fills FeedFragment's fields in the constructor, from its inflated view and its resources. unbind
 * only drops the target reference; the views and pixel sizes stay set on the fragment.
 */
package com.zalleren.shortvideo.ui.feed.views;

import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Binds FeedFragment: the list and refresh frame of layout fragment_feed, and its sizes in pixels.
 */
public class FeedFragment_ViewBinding implements Unbinder {
  private FeedFragment target;

  @UiThread
  public FeedFragment_ViewBinding(FeedFragment target, View source) {
    this.target = target;
    // findRequiredViewAsType throws, naming the field, if the id is missing or the view is of
    // another type.
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecycler'", RecyclerView.class);
    target.mPtrFrame = Utils.findRequiredViewAsType(source, R.id.ptr, "field 'mPtrFrame'", PtrFrameLayout.class);
    Resources res = source.getContext().getResources();
    // getDimensionPixelSize converts the dimension to whole pixels for the display's density,
    // giving at least one pixel for a nonzero value.
    target.mSpacing = res.getDimensionPixelSize(R.dimen.recommend_item_spacing);
    target.mAudioMaxWidth = res.getDimensionPixelSize(R.dimen.moment_audio_max_width);
    target.mAudioMinWidth = res.getDimensionPixelSize(R.dimen.moment_audio_min_width);
    target.mHSpacing = res.getDimensionPixelSize(R.dimen.active_hot_spacing);
    target.mBeanSize = res.getDimensionPixelSize(R.dimen.bean_size);
  }

  @Override
  public void unbind() {
    // A second unbind throws, since the first one clears target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;
  }
}
