/*
 * Binds UserFeedActivity's toolbar, bottom bar and follow button to layout views, and routes
 * clicks on the follow, back, menu, date and chat views to target.onViewClicked. The one-argument
 * constructor searches the activity's decor view, while the two-argument one takes any root view.
 * Each clickable view is stored so that unbind can remove its listener. unbind nulls the three
 * fields and all five listeners and can run only once; a second call throws IllegalStateException.
 */
package com.zalleren.shortvideo.ui.homepage;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;

public class UserFeedActivity_ViewBinding implements Unbinder {
  private UserFeedActivity target;

  private View viewFollow;

  private View viewDate;

  private View viewChat;

  private View viewBack;

  private View viewMenu;

  @UiThread
  public UserFeedActivity_ViewBinding(UserFeedActivity target) {
    // The decor view covers the whole window, so every id in the activity layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserFeedActivity_ViewBinding(final UserFeedActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", ViewGroup.class);
    target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'mBottomBar'", ViewGroup.class);
    // The follow view is both a bound field and a click source, so it is found once and then cast,
    // with a description naming both for the error raised if it is missing.
    view = Utils.findRequiredView(source, R.id.follow, "field 'mBtnFollow' and method 'onViewClicked'");
    target.mBtnFollow = Utils.castView(view, R.id.follow, "field 'mBtnFollow'", TextView.class);
    viewFollow = view;
    // Butterknife's debouncing wrapper swallows a repeat click that arrives before the previous
    // one has finished being handled, so a double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The back, menu, date and chat views are needed only for clicks, so they are found without a
    // cast and are not assigned to activity fields.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu, "method 'onViewClicked'");
    viewMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.date, "method 'onViewClicked'");
    viewDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chat, "method 'onViewClicked'");
    viewChat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserFeedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mBottomBar = null;
    target.mBtnFollow = null;

    // Each listener is removed before its reference is dropped, so these views stop calling into
    // the activity after unbind.
    viewFollow.setOnClickListener(null);
    viewFollow = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewMenu.setOnClickListener(null);
    viewMenu = null;
    viewDate.setOnClickListener(null);
    viewDate = null;
    viewChat.setOnClickListener(null);
    viewChat = null;
  }
}
