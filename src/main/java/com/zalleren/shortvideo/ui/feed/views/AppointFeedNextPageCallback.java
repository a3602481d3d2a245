/*
 * Handles responses from the recommended appointment list. Non-empty pages go to a posted
 * runnable, an empty page posts LoadMoreEndRunnable for the adapter, and a failure shows an error.
 */
package com.zalleren.shortvideo.ui.feed.views;

import com.teldalin.astraealib.callback.ItemCallback;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.Messages;

class AppointFeedNextPageCallback extends ItemCallback<Messages.APPOINTS_OBJ> {
  final AppointFeedFragment outer;
  final boolean refresh;

  AppointFeedNextPageCallback(AppointFeedFragment outer, boolean refresh) {
    this.outer = outer;
    this.refresh = refresh;
  }

  @Override public void onResult(Messages.APPOINTS_OBJ appoints, int position) {
    if (appoints != null) {
      if (appoints.data != null && appoints.data.result != null) {
        if (appoints.data.result.size() > 0) {
          outer.mRecycler.post(
              AppointsDismissRunnable.create(AppointFeedNextPageCallback.this, appoints));
        } else {
          outer.mRecycler.post(LoadMoreEndRunnable.create(outer.adapter));
        }
      } else {
        // A failed first request of this list clears reloadPending, so the next fetch asks the
        // first feed again.
        if (refresh) outer.reloadPending = false;
        // Always passes false to showError, whatever the value of refresh.
        outer.showError(false, appoints.message);
      }
    } else {
      if (refresh) outer.reloadPending = false;
      outer.showError(false, outer.getString(R.string.server_error_msg));
    }
  }

  static void appendPage(AppointFeedNextPageCallback callback, Messages.APPOINTS_OBJ appoints) {
    // Adds the page after the existing items and marks the pending load-more as finished.
    callback.outer.adapter.addData(appoints.data.result);
    callback.outer.adapter.loadMoreComplete();
  }
}
