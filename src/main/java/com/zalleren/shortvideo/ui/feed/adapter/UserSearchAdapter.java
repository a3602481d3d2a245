/*
 * Renders user search results in item_search_result, casting each item to UserInfo. Each row shows
 * the nickname, avatar, an "ID：" label with user_no, the gender icon, and a level badge that
 * appears only when role_id is above 0. The adapter is built with a null list, so results are
 * supplied after construction. The follow button is added as a child click target.
 */
package com.zalleren.shortvideo.ui.feed.adapter;

import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.teldalin.astraealib.util.ImageLoader;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.util.ViewStateHelper;

public class UserSearchAdapter extends BaseQuickAdapter {

    public UserSearchAdapter() {
        super(R.layout.item_search_result, null);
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
              .addOnClickListener(R.id.follow);
        ViewStateHelper.updateGenderIcon((ImageView) holder.getView(R.id.gender), item.gender);
        // The follow button's text and checked state both come from follow_status == 1. A value of
        // 1 shows 已关注 and checked; any other value shows 关注 and unchecked.
        CheckedTextView followView = (CheckedTextView)holder.getView(R.id.follow);
        followView.setText(item.follow_status == 1 ? "已关注" : "关注");
        followView.setChecked(item.follow_status == 1);
    }
}
