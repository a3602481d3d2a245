/*
 * Adapter that binds each LiveEvaluateInfo rating to the item_rating layout: comment text,
 * reviewer nickname, avatar, level, gender icon, time and star rating. It starts with null data,
 * so items are supplied later. convert casts each item and forwards it to bindLiveEvaluate.
 */
package com.zalleren.shortvideo.ui.usercenter.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.teldalin.astraealib.util.ImageLoader;
import com.teldalin.astraealib.util.TimeUtils;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.LiveEvaluateInfo;
import com.zalleren.shortvideo.util.ViewStateHelper;

public class LiveEvaluateAdapter extends BaseQuickAdapter {
    public LiveEvaluateAdapter() {
        super(R.layout.item_rating, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item, int position) {
        bindLiveEvaluate(helper, (LiveEvaluateInfo) item, position);
    }

    protected void bindLiveEvaluate(BaseViewHolder helper, LiveEvaluateInfo item, int position) {
        // The content view is hidden when the text is null or empty. The level label shows only
        // when role_id is positive. The time is formatted against the current clock. user_info
        // must be non-null or this chain throws.
        helper.setText(R.id.tv_content, item.content)
            .setVisible(R.id.tv_content, !TextUtils.isEmpty(item.content))
            .setText(R.id.tv_nickname, item.user_info.nickname)
            .setImageUrl(R.id.sdv_avatar, ImageLoader.appendMsSuffix(item.user_info.avatar))
            .setVisible(R.id.level, item.user_info.role_id > 0)
            .setText(R.id.level, "" + item.user_info.level)
            .setText(R.id.tv_time,
                TimeUtils.formatTimeOrDate(item.create_time, System.currentTimeMillis())
            );
        // star_level arrives as a string and is parsed to a float, so "4.5" fills four and a half
        // stars. A null value throws NullPointerException and non-numeric text throws
        // NumberFormatException.
        ViewStateHelper.updateGenderIcon((ImageView) helper.getView(R.id.gender), item.user_info.gender);
        ((RatingBar) helper.getView(R.id.rating)).setRating(
            Float.parseFloat(item.star_level)
        );
    }
}
