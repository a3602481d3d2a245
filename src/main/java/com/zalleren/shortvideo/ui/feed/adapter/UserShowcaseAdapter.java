/*
 * Renders user cards in item_user_showcase from a list given at construction, casting each item to
 * UserInfo. bindUser sets the nickname, avatar, an "ID：" label with user_no, the gender icon, and
 * a level badge shown only when role_id is above 0. It adds the chat view as a child click target
 * and, unlike the search adapter, shows no follow state.
 */
package com.zalleren.shortvideo.ui.feed.adapter;

import android.widget.ImageView;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.teldalin.astraealib.util.ImageLoader;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.util.ViewStateHelper;

import java.util.List;

public class UserShowcaseAdapter extends BaseQuickAdapter {

    public UserShowcaseAdapter(List dataList) {
        super(R.layout.item_user_showcase, dataList);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object o, int position) {
        bindUser(holder, (UserInfo) o, position);
    }

    protected void bindUser(BaseViewHolder holder, UserInfo item, int position) {
        holder.setText(R.id.nickname, item.nickname)
              .setImageUrl(R.id.avatar, ImageLoader.appendMsSuffix(item.avatar))
              .setText(R.id.id, "ID：" + item.user_no)
              .setVisible(R.id.level, item.role_id > 0)
                .setText(R.id.level, "" + item.level)
               .addOnClickListener(R.id.chat);
        ViewStateHelper.updateGenderIcon((ImageView) holder.getView(R.id.gender), item.gender);
    }
}
