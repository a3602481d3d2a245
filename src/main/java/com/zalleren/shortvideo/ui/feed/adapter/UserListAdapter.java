/*
 * Binds UserInfo rows into a layout the caller passes in, showing nickname, avatar, ID line,
 * level, gender icon and optionally a time line, with the root view registered for child clicks.
 */
package com.zalleren.shortvideo.ui.feed.adapter;

import android.widget.ImageView;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.teldalin.astraealib.util.ImageLoader;
import com.teldalin.astraealib.util.TimeUtils;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.util.ViewStateHelper;

import java.util.List;

public class UserListAdapter extends BaseQuickAdapter{

    /**
     * Starts true and controls whether tv_time is shown and filled in bindUser.
     */
    private boolean showTime = true;

    public UserListAdapter(int layoutResId, List data){
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item, int position) {
        bindUser(helper, (UserInfo) item, position);
    }


    protected void bindUser(BaseViewHolder helper, UserInfo userInfo, int position) {

        helper.setText(R.id.tv_nickname,userInfo.nickname)
              .setImageUrl(R.id.sdv_avatar, ImageLoader.appendMsSuffix(userInfo.avatar))
              .setText(R.id.tv_id, "ID:" + userInfo.user_no)
              .setVisible(R.id.level, userInfo.role_id > 0)
              .setText(R.id.level,""+userInfo.level)
              .addOnClickListener(R.id.root);

        ViewStateHelper.updateGenderIcon((ImageView) helper.getView(R.id.gender), userInfo.gender);

        if(showTime){
            helper.setVisible(R.id.tv_time,true)
                  .setText(R.id.tv_time, TimeUtils.formatDate(userInfo.target_time/1000L, "yy/MM/dd HH:mm"));
        }else{
            helper.setVisible(R.id.tv_time,false);
        }

    }
}
