/*
 * Shows a list of UserInfo as avatar images in item_avatar, with each avatar registered for child
 * clicks.
 */
package com.zalleren.shortvideo.ui.feed.adapter;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.teldalin.astraealib.util.ImageLoader;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.UserInfo;

import java.util.List;

public class AvatarAdapter  extends BaseQuickAdapter {
    public AvatarAdapter(List data) {
        super(R.layout.item_avatar, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item, int position) {
        bindAvatar(helper, (UserInfo) item, position);
    }

    protected void bindAvatar(BaseViewHolder helper, UserInfo userInfo, int position) {
        // The avatar URL goes through ImageLoader.appendMsSuffix before loading, whereas
        // AppointAdapter loads the raw avatar value.
        helper.setImageUrl(R.id.sdv_avatar, ImageLoader.appendMsSuffix(userInfo.avatar))
                .addOnClickListener(R.id.sdv_avatar);

    }
}
