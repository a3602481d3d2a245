package com.zalleren.shortvideo.ui.usercenter.views;

import android.support.v7.widget.GridLayoutManager;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;

/**
 * Stateless, so a single shared instance serves every grid; every item, the add button included,
 * spans one column.
 */
final class ReportSpanSizeLookup implements BaseQuickAdapter.SpanSizeLookup {
    private static final ReportSpanSizeLookup INSTANCE = new ReportSpanSizeLookup();

    private ReportSpanSizeLookup() {
    }

    public static BaseQuickAdapter.SpanSizeLookup getInstance() {
        return INSTANCE;
    }

    @Override
    public int getSpanSize(GridLayoutManager manager, int position) {
        return 1;
    }
}
