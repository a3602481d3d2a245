/*
 * Handles each response from the first appointment feed, for both pull-to-refresh and load-more,
 * and decides what AppointFeedFragment shows. A non-empty page goes to a runnable posted on the
 * list view. An empty refresh empties the list and shows the empty state, and an empty load-more
 * page switches the fragment over to the recommended list. A missing response or missing data
 * shows an error instead.
 */
package com.zalleren.shortvideo.ui.feed.views;

import com.teldalin.astraealib.callback.ItemCallback;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.Messages;

class AppointFeedFirstPageCallback extends ItemCallback<Messages.APPOINTS_OBJ> {
  final AppointFeedFragment outer;
  final boolean refresh;

  AppointFeedFirstPageCallback(AppointFeedFragment outer, boolean refresh) {
    this.outer = outer;
    this.refresh = refresh;
  }

  @Override public void onResult(Messages.APPOINTS_OBJ appoints, int position) {
    // Load-more is turned back on for every refresh result, whatever the result holds.
    if (refresh) outer.setLoadMoreEnabled(true);
    if (appoints != null) {
      if (appoints.data != null && appoints.data.result != null) {
        if (appoints.data.result.size() > 0) {
          if (refresh) {
            outer.mRecycler.post(
                AppointsCallbackRunnable.create(AppointFeedFirstPageCallback.this, appoints));
            outer.refreshComplete();
          } else {
            outer.mRecycler.post(
                AppointsCancelRunnable.create(AppointFeedFirstPageCallback.this, appoints));
          }
          return;
        }
        if (refresh) {
          // Both empty-state views are checked first because the fragment may not have them.
          if (outer.emptyImage != null && outer.emptyText != null) {
            outer.emptyImage.setImageResource(R.drawable.empty);
            outer.emptyText.setText(outer.getEmptyText());
          }
          outer.adapter.getData().clear();
          outer.adapter.notifyDataSetChanged();
          outer.refreshComplete();
        } else {
          // Set before the call so that later load-more requests in fetchData also go to the
          // recommended list.
          outer.reloadPending = true;
          outer.loadAppointments(true, -1);
        }
      } else {
        if (refresh) outer.refreshComplete();
        outer.showError(refresh, appoints.message);
      }
    } else {
      if (refresh) outer.refreshComplete();
      outer.showError(refresh, outer.getString(R.string.server_error_msg));
    }
  }

  static void showFirstPage(AppointFeedFirstPageCallback callback, Messages.APPOINTS_OBJ appoints) {
    // Replaces everything in the adapter with this page's items.
    callback.outer.adapter.setNewData(appoints.data.result);
  }

  static void appendPage(AppointFeedFirstPageCallback callback, Messages.APPOINTS_OBJ appoints) {
    callback.outer.adapter.addData(appoints.data.result);
    callback.outer.adapter.loadMoreComplete();
  }
}
