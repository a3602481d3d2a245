/*
 * Binds VerifyStepTwoFragment to its layout. The constructor fills the RecyclerView field,
 * forwards debounced submit clicks to onClick and reads the spacing and item-size dimensions as
 * pixel sizes. unbind clears the view field and the submit listener, and throws if called again.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;

public class VerifyStepTwoFragment_ViewBinding implements Unbinder {
  private VerifyStepTwoFragment target;

  /**
   * Kept so unbind can detach the submit listener.
   */
  private View view151;

  @UiThread
  public VerifyStepTwoFragment_ViewBinding(final VerifyStepTwoFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    // Throws if the layout has no tv_submit view.
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onClick'");
    view151 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    Resources res = source.getContext().getResources();
    target.mGridSpacing = res.getDimensionPixelSize(R.dimen.x8);
    target.mItemSize = res.getDimensionPixelSize(R.dimen.x230);
  }

    @Override
  @CallSuper
  public void unbind() {
    VerifyStepTwoFragment target = this.target;
    // A second unbind throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    view151.setOnClickListener(null);
    view151 = null;
  }
}
