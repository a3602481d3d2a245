/*
 * Shows notification rows in the single item_notice layout. convert casts each item to NoticeInfo,
 * and bindNotice fills the cover, sender avatar and nickname, content and a relative time. The
 * video badge appears only when type is 2, and the avatar is added as a child click target.
 */
package com.zalleren.shortvideo.ui.feed.adapter;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.teldalin.astraealib.util.ImageLoader;
import com.teldalin.astraealib.util.TimeUtils;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.NoticeInfo;

import java.util.List;

public class NoticeAdapter extends BaseQuickAdapter {

    public NoticeAdapter(List dataList) {
        super(R.layout.item_notice, dataList);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object o, int position) {
        bindNotice(holder, (NoticeInfo) o, position);
    }

    protected void bindNotice(BaseViewHolder holder, NoticeInfo item, int position) {
        // The relative time is computed against the current clock at bind time, so a row's label
        // changes only when the row is rebound.
        holder.setImageUrl(R.id.cover, ImageLoader.appendMsSuffix(item.cover))
                .setImageUrl(R.id.avatar, ImageLoader.appendMsSuffix(item.senderAvatar))
                .setText(R.id.tv_nickname, item.senderNickName)
                .setVisible(R.id.iv_video, item.type == 2)        // 视频
                .setText(R.id.tv_content, item.content)
                .setText(R.id.tv_time, TimeUtils.formatRelativeTime(item.createTime, System.currentTimeMillis()))
                .addOnClickListener(R.id.avatar);
    }

}
