/*
 * Connects UserProfileFragment to its layout. The constructor finds five TextViews and the call
 * switch by id and stores them in the fragment's fields. It then gives six entries a debounced
 * click listener, and each one forwards to the fragment's single onClick, which tells them apart
 * by view id. The clickable views are kept in fields so unbind can detach their listeners. unbind
 * clears the fragment's view fields and listeners and may run only once.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;

public class UserProfileFragment_ViewBinding implements Unbinder {
  private UserProfileFragment target;

  private View verifyView;

  private View accountView;

  private View ordersView;

  private View inviteView;

  private View recommendView;

  private View settingsView;

  @UiThread
  public UserProfileFragment_ViewBinding(final UserProfileFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted text
    // names the field or method in the message.
    target.mTvCallRatio = Utils.findRequiredViewAsType(source, R.id.call_ratio, "field 'mTvCallRatio'", TextView.class);
    target.mTvCallTime = Utils.findRequiredViewAsType(source, R.id.call_time, "field 'mTvCallTime'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.call_price, "field 'mTvPrice'", TextView.class);
    target.mTvVerifyState = Utils.findRequiredViewAsType(source, R.id.verify_state, "field 'mTvVerifyState'", TextView.class);
    target.mOrderRedPoint = Utils.findRequiredViewAsType(source, R.id.order_red_point, "field 'mOrderRedPoint'", TextView.class);
    target.mCallSwitch = Utils.findRequiredViewAsType(source, R.id.call_switch, "field 'mCallSwitch'", SwitchCompat.class);

    // One local is reused for each clickable view; the field copy is what unbind later uses.
    View view;
    view = Utils.findRequiredView(source, R.id.verify, "method 'onClick'");
    verifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account, "method 'onClick'");
    accountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.orders, "method 'onClick'");
    ordersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.invite, "method 'onClick'");
    inviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.recommend, "method 'onClick'");
    recommendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings, "method 'onClick'");
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProfileFragment target = this.target;
    // target is nulled on the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these leaves the fragment holding no views once its layout is torn down.
    target.mTvCallRatio = null;
    target.mTvCallTime = null;
    target.mTvPrice = null;
    target.mTvVerifyState = null;
    target.mOrderRedPoint = null;
    target.mCallSwitch = null;

    // Removing each listener drops that listener's reference to the fragment before the view
    // reference is cleared.
    verifyView.setOnClickListener(null);
    verifyView = null;
    accountView.setOnClickListener(null);
    accountView = null;
    ordersView.setOnClickListener(null);
    ordersView = null;
    inviteView.setOnClickListener(null);
    inviteView = null;
    recommendView.setOnClickListener(null);
    recommendView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
  }
}
