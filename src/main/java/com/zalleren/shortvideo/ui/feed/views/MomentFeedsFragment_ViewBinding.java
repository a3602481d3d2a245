package com.zalleren.shortvideo.ui.feed.views;

import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.base.BaseFeedFragment_ViewBinding;

/**
 * Binds MomentFeedsFragment: the list and refresh frame of its base, and the skill grid's spacing.
 */
public class MomentFeedsFragment_ViewBinding extends BaseFeedFragment_ViewBinding {

  @UiThread
  public MomentFeedsFragment_ViewBinding(MomentFeedsFragment target, View source) {
    // The base binds the list and refresh frame first; unbinding is left to the base class.
    super(target, source);
    Resources res = source.getContext().getResources();
    // Spacings in whole pixels, read once when the view is bound.
    target.mHSpace = res.getDimensionPixelSize(R.dimen.x20);
    target.mVSpace = res.getDimensionPixelSize(R.dimen.x8);
  }
}
