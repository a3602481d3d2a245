package com.teldalin.astraealib.adapter.loadmore;

import android.support.annotation.LayoutRes;

import com.teldalin.astraealib.R;
import com.teldalin.astraealib.adapter.BaseViewHolder;

/**
 * The load-more row shown after the last item while paging is on. It has three parts, of which
 * at most one shows: loading, failed (tap to retry) and no more data. In the default state none
 * shows.
 */
public class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    /**
     * Shows the part that matches the current status.
     */
    public void convert(BaseViewHolder holder) {
        holder.setVisible(R.id.adapter_load_more_loading, loadMoreStatus == STATUS_LOADING)
                .setVisible(R.id.adapter_load_more_fail, loadMoreStatus == STATUS_FAIL)
                .setVisible(R.id.adapter_load_more_end, loadMoreStatus == STATUS_END);
    }

    /**
     * The row layout; it must hold the three parts under the ids used by {@link #convert}.
     */
    @LayoutRes
    public int getLayoutId() {
        return R.layout.adapter_load_more;
    }
}
