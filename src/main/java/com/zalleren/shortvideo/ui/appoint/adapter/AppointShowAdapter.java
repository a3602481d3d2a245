/*
 * Binds each showcase entry to one row: user avatar, nickname, order count, level, gender icon and
 * four preview images, with click listeners on each image and the appoint button.
 */
package com.zalleren.shortvideo.ui.appoint.adapter;

import android.widget.ImageView;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.teldalin.astraealib.util.ImageLoader;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.AppointShowInfo;
import com.zalleren.shortvideo.util.ViewStateHelper;

import java.util.List;
import java.util.Locale;

public class AppointShowAdapter extends BaseQuickAdapter {

    public AppointShowAdapter(List data) {
        super(R.layout.item_appoint_show, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item, int position) {
        convertShow(helper, (AppointShowInfo) item, position);
    }

    protected void convertShow(BaseViewHolder helper, AppointShowInfo item, int position) {
        helper.setImageUrl(R.id.avatar, ImageLoader.resolveImageUrl(item.user.avatar))
                .setText(R.id.tv_nickname, item.user.nickname)
                .setText(R.id.tv_orders, item.orders > 0 ? String.format(Locale.getDefault(), "已成%d单", item.orders) : "尚未接单")
                .setVisible(R.id.level, item.user.role_id > 0)
                .setText(R.id.level, "" + item.user.level)
                .setImageUrl(R.id.img1, item.small_list.get(0).image_url)
                .setImageUrl(R.id.img2, item.small_list.get(1).image_url)
                .setImageUrl(R.id.img3, item.small_list.get(2).image_url)
                .setImageUrl(R.id.img4, item.small_list.get(3).image_url)
                .setTag(R.id.img1, 0)
                .setTag(R.id.img2, 1)
                .setTag(R.id.img3, 2)
                .setTag(R.id.img4, 3)
                .addOnClickListener(R.id.img1)
                .addOnClickListener(R.id.img2)
                .addOnClickListener(R.id.img3)
                .addOnClickListener(R.id.img4)
                .addOnClickListener(R.id.appoint);

        ViewStateHelper.updateGenderIcon((ImageView) helper.getView(R.id.gender), item.user.gender);
    }
}
