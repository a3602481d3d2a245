/*
 * Wires a GiftsMenu to its inflated sheet layout: it fills the list and balance label fields and
 * sends taps on the confirm and top-up views, debounced, to the menu's onClick. unbind reverses
 * this once: it nulls both fields and detaches both listeners, and a second call throws.
 */
package com.zalleren.shortvideo.call.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;

public class GiftsMenu_ViewBinding implements Unbinder {
  private GiftsMenu target;

  private View viewTvConfirm;

  private View viewBtnTopUp;

  @UiThread
  public GiftsMenu_ViewBinding(final GiftsMenu target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvRestMoney = Utils.findRequiredViewAsType(source, R.id.tv_rest_money, "field 'mTvRestMoney'", TextView.class);
    // The confirm and top-up views get no fields on the menu; they only forward taps to onClick,
    // which switches on the view id.
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
    viewTvConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View temp) {
        target.onClick(temp);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_top_up, "method 'onClick'");
    viewBtnTopUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View temp) {
        target.onClick(temp);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind finds target null and throws IllegalStateException.
    GiftsMenu target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mRecyclerView = null;
    target.mTvRestMoney = null;

    // Detaching the listeners drops the views' references to the menu they captured.
    viewTvConfirm.setOnClickListener(null);
    viewTvConfirm = null;
    viewBtnTopUp.setOnClickListener(null);
    viewBtnTopUp = null;
  }
}
