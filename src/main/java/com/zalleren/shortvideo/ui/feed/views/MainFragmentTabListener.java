package com.zalleren.shortvideo.ui.feed.views;

import com.zalleren.shortvideo.ui.widgets.tabindicator.TabPagerIndicator;

/**
 * Tab selection listener that passes the selected tab position straight on to
 * MainFragment.onPageSelected.
 */
final class MainFragmentTabListener implements TabPagerIndicator.OnTabSelectedListener {
  private final MainFragment fragment;

  private MainFragmentTabListener(MainFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Each call returns a new listener bound to the given fragment.
   */
  public static TabPagerIndicator.OnTabSelectedListener create(MainFragment fragment) {
    return new MainFragmentTabListener(fragment);
  }

  @Override public void onTabSelected(int position) {
    fragment.onPageSelected(position);
  }
}
