/*
 * Tab-indicator callback that forwards the selected tab index, unchanged, to the static
 * AppointOrderCgFragment.onTabChanged together with the fragment captured when create builds it.
 */
package com.zalleren.shortvideo.ui.appoint.view;

import com.zalleren.shortvideo.ui.widgets.tabindicator.TabPagerIndicator;

final class AppointOrderTabListener implements TabPagerIndicator.OnTabSelectedListener {
  private final AppointOrderCgFragment fragment;

  private AppointOrderTabListener(AppointOrderCgFragment fragment) {
    this.fragment = fragment;
  }

  public static TabPagerIndicator.OnTabSelectedListener create(AppointOrderCgFragment fragment) {
    return new AppointOrderTabListener(fragment);
  }

  @Override
  public void onTabSelected(int p0) {
    AppointOrderCgFragment.onTabChanged(fragment, p0);
  }
}
