package com.teldalin.astraealib.adapter.listener;

import android.view.View;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;

/**
 * Reports row taps through {@link #onSimpleItemClick}; child taps are ignored.
 */
public abstract class OnItemClickListener extends SimpleClickListener {

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        onSimpleItemClick(adapter, view, position);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);
}
