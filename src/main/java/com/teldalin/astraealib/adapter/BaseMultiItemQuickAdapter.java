package com.teldalin.astraealib.adapter;

import android.support.annotation.LayoutRes;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.teldalin.astraealib.adapter.entity.MultiItemEntity;

import java.util.List;

/**
 * Adapter whose items choose their row layout by {@link MultiItemEntity#getItemType()}; each
 * type is mapped to a layout with {@link #addItemType(int, int)} before the list is shown.
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    /**
     * Maps an item type to the layout its rows use; several types may share a layout.
     */
    protected void addItemType(int type, @LayoutRes int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Here position is a data index; the base adapter has already taken off the header row.
        return mData.get(position).getItemType();
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // 0 is never a valid resource id, so it marks a type that was never registered. An
        // unmapped type fails here when its first row is created.
        int layoutResId = layouts.get(viewType, 0);
        if (layoutResId == 0) {
            throw new IllegalStateException("no layout for item type " + viewType);
        }
        return createBaseViewHolder(parent, layoutResId);
    }
}
