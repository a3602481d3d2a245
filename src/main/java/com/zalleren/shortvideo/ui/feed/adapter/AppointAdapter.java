/*
 * Binds each AppointShowInfo row into the item_appoint_rc layout: avatar, nickname, order count, a
 * FlowLayout of the user's skills and a call-state icon. convert casts the raw item and hands it
 * to bindAppointInfo, which subclasses can override.
 */
package com.zalleren.shortvideo.ui.feed.adapter;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.AppointShowInfo;
import com.zalleren.shortvideo.ui.widgets.FlowLayout;

import java.util.List;

public class AppointAdapter extends BaseQuickAdapter {

    public AppointAdapter (List data) {
        super(R.layout.item_appoint_rc, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, Object item, int position) {
        bindAppointInfo(helper, (AppointShowInfo) item, position);
    }



    protected void bindAppointInfo(BaseViewHolder helper, AppointShowInfo appointInfo, int position) {

        // The appoint button is visible only when skills is non-null and has at least one entry,
        // and orders is a number turned into text.
        helper.setImageUrl(R.id.avatar, appointInfo.user.avatar)
                .setText(R.id.nickname, appointInfo.user.nickname)
                .setVisible(R.id.appoint, appointInfo.user.skills != null && appointInfo.user.skills.size() > 0)
                .setText(R.id.orders, String.valueOf(appointInfo.orders))
                .addOnClickListener(R.id.appoint);

        FlowLayout flowLayout = (FlowLayout) helper.getView(R.id.labels);
        flowLayout.setData(appointInfo.user.skills);

        // Without live data the icon is hidden; with it, live_status 0 picks im_online and any
        // other value picks im_offline.
        if(appointInfo.user.live != null) {
            helper.setVisible(R.id.call_state,true)
                    .setImageResource(R.id.call_state,appointInfo.user.live.live_status == 0 ? R.drawable.im_online : R.drawable.im_offline);
        } else {
            helper.setVisible(R.id.call_state,false);
        }
    }

}
