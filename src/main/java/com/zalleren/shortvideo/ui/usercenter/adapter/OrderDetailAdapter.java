/*
 * Adapter binding each OrderDetail to the item_order_detail layout: publish time, status text,
 * money amount and trade title. convert casts each item and forwards it to bindOrderDetail.
 */
package com.zalleren.shortvideo.ui.usercenter.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.teldalin.astraealib.util.TimeUtils;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.OrderDetail;

import java.util.List;
import java.util.Locale;

public class OrderDetailAdapter extends BaseQuickAdapter {
    private final Context context;

    public OrderDetailAdapter(Context context, List<OrderDetail> data) {
        super(R.layout.item_order_detail, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item, int position) {
        bindOrderDetail(helper, (OrderDetail) item, position);
    }

    protected void bindOrderDetail(BaseViewHolder helper, OrderDetail item, int position) {
        helper.setText(R.id.tv_time,
            TimeUtils.formatDate(item.publish_time, "yyyy/MM/dd HH:mm:ss")
        );
        // fee_reward is treated as hundredths: it is divided by 100 and printed with two decimals
        // in the device locale. For example, 1234 becomes 12.34, or 12,34 where the locale uses a
        // decimal comma.
        String money = String.format(Locale.getDefault(), "%.2f", item.fee_reward / 100f);
        // The status view is hidden when style_desc is null or empty.
        helper.setText(R.id.tv_status, item.style_desc)
            .setText(R.id.tv_money, money)
            .setVisible(R.id.tv_status, !TextUtils.isEmpty(item.style_desc))
            .setText(R.id.tv_title, item.trade_title);
    }

}
