/*
 * BaseQuickAdapter load-more callback: each time the adapter asks for more items, it calls
 * loadData on the captured fragment, always with the fixed argument false.
 */
package com.zalleren.shortvideo.ui.appoint.view;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;

final class AppointOrderListLoadMoreListener implements BaseQuickAdapter.RequestLoadMoreListener {
  private final AppointOrderListFragment fragment;

  private AppointOrderListLoadMoreListener(AppointOrderListFragment fragment) {
    this.fragment = fragment;
  }

  public static BaseQuickAdapter.RequestLoadMoreListener create(AppointOrderListFragment fragment) {
    return new AppointOrderListLoadMoreListener(fragment);
  }

  @Override
  public void onLoadMoreRequested() {
    fragment.loadData(false);
  }
}
