/*
 * Fills OrderDetailActivity's list and pull-to-refresh frame fields by view id, after the base
 * class binds its own views. The one-argument constructor looks them up in the activity's decor
 * view. Each lookup fails with an error naming the field if the id is absent or the view has
 * another type.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity_ViewBinding;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class OrderDetailActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private OrderDetailActivity target;

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.mPtrFrame = Utils.findRequiredViewAsType(source, R.id.ptr, "field 'mPtrFrame'", PtrFrameLayout.class);
  }
}
