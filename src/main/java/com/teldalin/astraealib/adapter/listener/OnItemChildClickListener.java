package com.teldalin.astraealib.adapter.listener;

import android.view.View;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;

/**
 * Reports taps on registered children through {@link #onSimpleItemChildClick}; row taps go to
 * {@link #onItemClick}, which does nothing unless overridden.
 */
public abstract class OnItemChildClickListener extends SimpleClickListener {

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        onSimpleItemChildClick(adapter, view, position);
    }

    public abstract void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position);
}
