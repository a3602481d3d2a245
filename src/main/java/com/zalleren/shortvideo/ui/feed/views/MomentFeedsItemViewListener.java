/*
 * View holder listener that forwards each reported item click to the fragment's show method.
 */
package com.zalleren.shortvideo.ui.feed.views;

import android.view.View;

import com.teldalin.astraealib.adapter.BaseViewHolder;

final class MomentFeedsItemViewListener implements BaseViewHolder.ItemViewListener {
  private final MomentFeedsFragment fragment;

  private MomentFeedsItemViewListener(MomentFeedsFragment fragment) {
    this.fragment = fragment;
  }

  public static BaseViewHolder.ItemViewListener create(MomentFeedsFragment fragment) {
    return new MomentFeedsItemViewListener(fragment);
  }

  @Override public void onItemClicked(View v, int position, int subPosition, BaseViewHolder holder) {
    // Passes all four arguments through unchanged: the view, the item position, the sub-position
    // and the holder.
    fragment.show(v, position, subPosition, holder);
  }
}
