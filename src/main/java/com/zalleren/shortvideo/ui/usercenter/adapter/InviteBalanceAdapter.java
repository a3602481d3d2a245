/*
 * List adapter that binds each InviteBalanceInfo row to the item_invite_balance layout: avatar,
 * nickname, registration date, the reward and recharge sharing amounts, and a role badge. convert
 * casts each untyped item and forwards it to bindInviteBalance, so the list must hold only
 * InviteBalanceInfo or a ClassCastException follows.
 */
package com.zalleren.shortvideo.ui.usercenter.adapter;

import android.content.Context;
import android.widget.TextView;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.teldalin.astraealib.util.ImageLoader;
import com.teldalin.astraealib.util.TimeUtils;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.InviteBalanceInfo;
import com.zalleren.shortvideo.util.ViewStateHelper;

import java.util.List;

public class InviteBalanceAdapter extends BaseQuickAdapter {
    /**
     * Needed to build the reg_time string and to let ViewStateHelper style the role badge.
     */
    private final Context context;

    public InviteBalanceAdapter(Context context, List<InviteBalanceInfo> data) {
        super(R.layout.item_invite_balance, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item, int position) {
        bindInviteBalance(helper, (InviteBalanceInfo) item, position);
    }

    protected void bindInviteBalance(BaseViewHolder helper, InviteBalanceInfo item, int position) {
        // The registration time is formatted as eight digits with no separators (pattern yyyyMMdd)
        // inside reg_time. The sharing amounts are shown unformatted through String.valueOf.
        helper.setImageUrl(R.id.sdv_avatar, ImageLoader.appendMsSuffix(item.avatar))
            .setText(R.id.tv_nickname, item.nickname)
            .setText(R.id.tv_register_time, context.getString(R.string.reg_time,
                TimeUtils.formatDate(item.create_time, "yyyyMMdd")))
            .setText(R.id.tv_reward_balance, String.valueOf(item.reward_sharing))
            .setText(R.id.tv_pay_balance, String.valueOf(item.recharge_sharing));
        // Done outside the chain because ViewStateHelper needs both the VIP icon view and the role
        // text view for the same role_id.
        ViewStateHelper.updateRoleBadge(
            this.context,
            helper.getView(R.id.iv_vip),
            (TextView) helper.getView(R.id.tv_role),
            item.role_id
        );
    }
}
