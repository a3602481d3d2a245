package com.teldalin.astraealib.adapter.entity;

/**
 * An item of a list whose rows come in several layouts, one per item type.
 */
public interface MultiItemEntity {
    /**
     * Keys the layout in addItemType; must not equal one of BaseQuickAdapter's added-row view
     * types.
     */
    int getItemType();
}
