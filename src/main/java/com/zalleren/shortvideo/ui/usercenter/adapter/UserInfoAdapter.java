/*
 * Adapter binding UserInfo entries to a layout the caller picks, which must contain the nickname,
 * avatar, id, level, gender and chat views. It shows the nickname, the avatar, the user number
 * after an ID label, a level label only when role_id is positive, and the gender icon.
 */
package com.zalleren.shortvideo.ui.usercenter.adapter;

import android.widget.ImageView;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.teldalin.astraealib.util.ImageLoader;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.util.ViewStateHelper;

import java.util.List;

public class UserInfoAdapter extends BaseQuickAdapter {
    public UserInfoAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item, int position) {
        bindUserInfo(helper, (UserInfo) item, position);
    }

    protected void bindUserInfo(BaseViewHolder helper, UserInfo item, int position) {
        // The chat view is registered with addOnClickListener so taps on it reach the adapter's
        // click handling for that row.
        helper.setText(R.id.nickname, item.nickname)
            .setImageUrl(R.id.avatar, ImageLoader.appendMsSuffix(item.avatar))
            .setText(R.id.id, "ID：" + item.user_no)
            .setVisible(R.id.level, item.role_id > 0)
            .setText(R.id.level, "" + item.level)
            .addOnClickListener(R.id.chat);
        ViewStateHelper.updateGenderIcon((ImageView)helper.getView(R.id.gender), item.gender);
    }
}
