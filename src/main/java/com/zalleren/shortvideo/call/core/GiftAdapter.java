/*
 * Binds each GiftInfo in the given list to the item_gift row layout through the library adapter's
 * convert hook, which hands the work to convertGift.
 */
package com.zalleren.shortvideo.call.core;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.GiftInfo;
import com.zalleren.shortvideo.ui.widgets.ImageViewCheckBox;

import java.util.List;

/**
 * 礼物列表 adapter
 */

public class GiftAdapter extends BaseQuickAdapter<GiftInfo, BaseViewHolder> {
    public GiftAdapter(List<GiftInfo> data) {
        super(R.layout.item_gift, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftInfo item, int position) {
        convertGift(helper, item, position);
    }

    /**
     * The price is shown as its decimal string, the gift name as the description and href as the
     * image; the checkbox mirrors isChecked, so reused rows show each item's own selection.
     */
    protected void convertGift(BaseViewHolder helper, GiftInfo item, int position){
        helper.setText(R.id.tv_price, String.valueOf(item.price))
                .setText(R.id.tv_desc, item.gift).setImageUrl(R.id.sdv_gift,item.href);
        ImageViewCheckBox cb = helper.getView(R.id.cb);
        cb.setChecked(item.isChecked, 3);
    }
}
