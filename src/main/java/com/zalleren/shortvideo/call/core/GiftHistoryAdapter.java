/*
 * Binds each GiftInfo to the item_gift_history row, with convert passing straight to
 * convertGiftHistory.
 */
package com.zalleren.shortvideo.call.core;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.GiftInfo;

import java.util.List;

/**
 * 礼物历史 adapter
 */

public class GiftHistoryAdapter extends BaseQuickAdapter<GiftInfo, BaseViewHolder> {
    public GiftHistoryAdapter(List<GiftInfo> data) {
        super(R.layout.item_gift_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftInfo item, int position) {
        convertGiftHistory(helper, item, position);
    }

    protected void convertGiftHistory(BaseViewHolder helper, GiftInfo item, int position){
        // Shows the image from href, the price as text and the count with an "x" prefix, so a
        // count of 5 reads "x5".
        helper.setImageUrl(R.id.sdv_gift,item.href).setText(R.id.tv_price,String.valueOf(item.price))
                .setText(R.id.tv_count,"x"+item.count);
    }
}
