/*
 * Binds UserInfo rows into item_header_recommend with nickname, avatar, a role badge and a
 * gender-based nickname color, with the badge and color delegated to ViewStateHelper.
 */
package com.zalleren.shortvideo.ui.feed.adapter;

import android.widget.TextView;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.teldalin.astraealib.util.ImageLoader;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.util.ViewStateHelper;

import java.util.List;

public class HeaderRecommendAdapter extends BaseQuickAdapter {

    public HeaderRecommendAdapter(List data) {
        super(R.layout.item_header_recommend, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, Object item, int position) {
        bindUser(helper, (UserInfo) item, position);
    }


    /**
     * bindUser is the only binding step; convert casts each item to UserInfo, so a list holding
     * any other type fails with a ClassCastException.
     */
    protected void bindUser(BaseViewHolder helper, UserInfo userInfo, int position) {

        helper.setText(R.id.tv_nickname,userInfo.nickname)
                .setImageUrl(R.id.sdv_avatar, ImageLoader.appendMsSuffix(userInfo.avatar));

        // The badge drives both iv_vip and tv_role and is chosen from role_id.
        ViewStateHelper.updateRoleBadge(mContext, helper.getView(R.id.iv_vip), (TextView) helper.getView(R.id.tv_role), userInfo.role_id);
        ViewStateHelper.updateGenderColor((TextView) helper.getView(R.id.tv_nickname), userInfo.gender);

    }


}
