/*
 * Binds the pull-to-refresh frame and the recycler view of AppointOrderListFragment's layout to
 * its fields. Each lookup throws if the id is missing or the view has another type. unbind nulls
 * both fields and throws if it is called a second time.
 */
package com.zalleren.shortvideo.ui.appoint.view;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class AppointOrderListFragment_ViewBinding implements Unbinder {
  private AppointOrderListFragment target;

  @UiThread
  public AppointOrderListFragment_ViewBinding(AppointOrderListFragment target, View source) {
    this.target = target;

    target.mPtrFrame = Utils.findRequiredViewAsType(source, R.id.ptr, "field 'mPtrFrame'", PtrFrameLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AppointOrderListFragment target = this.target;
    // target is cleared first, which is what makes a second call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPtrFrame = null;
    target.mRecyclerView = null;
  }
}
