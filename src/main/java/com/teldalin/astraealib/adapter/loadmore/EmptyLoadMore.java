package com.teldalin.astraealib.adapter.loadmore;

import com.teldalin.astraealib.R;

/**
 * A load-more row that takes no room and shows nothing: paging still starts when the list end
 * is reached, but no loading, retry or end text appears (e.g. in a short horizontal strip).
 */
public class EmptyLoadMore extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.adapter_load_more_empty;
    }
}
