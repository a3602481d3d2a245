/*
 * Binds MainFragment's pager and tab fields and routes clicks on the search and publish views to
 * its onClick. It keeps those two views so unbind can detach their listeners and clear the fields.
 */
package com.zalleren.shortvideo.ui.feed.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.widgets.tabindicator.TabPagerIndicator;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  private View searchView;

  private View pubView;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.main_viewpager, "field 'mViewPager'", ViewPager.class);
    target.mPagerTabs = Utils.findRequiredViewAsType(source, R.id.main_tabs, "field 'mPagerTabs'", TabPagerIndicator.class);
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'onClick'");
    searchView = view;
    // This listener drops rapid repeat clicks, so a double tap doesn't start the same screen
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pub, "method 'onClick'");
    pubView = view;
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
    MainFragment target = this.target;
    // The target is nulled on the first call, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mPagerTabs = null;

    // Removing the listeners drops the views' references to the fragment through the click
    // callbacks.
    searchView.setOnClickListener(null);
    searchView = null;
    pubView.setOnClickListener(null);
    pubView = null;
  }
}
