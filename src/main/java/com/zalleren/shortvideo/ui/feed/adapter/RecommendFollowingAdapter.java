/*
 * Binds UserInfo rows into item_recommend_following: nickname, avatar, role badge, a line
 * describing the user's last post, and a follow button. The follow texts and color are loaded
 * once, when the first view holder is created, and bindUser reads them for every row.
 */
package com.zalleren.shortvideo.ui.feed.adapter;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.teldalin.astraealib.util.ImageLoader;
import com.teldalin.astraealib.util.TimeUtils;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.util.ViewStateHelper;

import java.util.List;

public class RecommendFollowingAdapter  extends BaseQuickAdapter {
    /**
     * Null until onCreateViewHolder fills it; that null also marks the cached values as not yet
     * loaded.
     */
    private String followedText;
    private String unfollowedText;
    private int followedColor;

    public RecommendFollowingAdapter(List data) {
        super(R.layout.item_recommend_following, data);
    }

    @Override
    public void convert(BaseViewHolder helper, Object item, int position) {
        bindUser(helper, (UserInfo) item, position);
    }

    public void bindUser(BaseViewHolder helper, UserInfo userInfo, int position) {

        helper.setText(R.id.tv_nickname,userInfo.nickname)
              .setImageUrl(R.id.sdv_avatar, ImageLoader.appendMsSuffix(userInfo.avatar));

        ViewStateHelper.updateRoleBadge(mContext, helper.getView(R.id.iv_vip), (TextView) helper.getView(R.id.tv_role), userInfo.role_id);
        ViewStateHelper.updateGenderColor((TextView) helper.getView(R.id.tv_nickname), userInfo.gender);
        // Without a last post the time line is hidden; type 0 appends a label chosen by status 2,
        // type 1 appends a video label, and any other type leaves the old text in place.
        if(userInfo.last_moment!=null){
            helper.setVisible(R.id.tv_time,true);
            if(userInfo.last_moment.getItemType() == 0){
                helper.setText(R.id.tv_time,TimeUtils.formatRelativeTime(userInfo.last_moment.create_time, System.currentTimeMillis())+(userInfo.last_moment.status == 2 ? " 发布红包照片":" 发布图片"));

            }else if(userInfo.last_moment.getItemType() == 1){
                helper.setText(R.id.tv_time,TimeUtils.formatRelativeTime(userInfo.last_moment.create_time, System.currentTimeMillis())+" 发布视频");
            }
        }else{
            helper.setVisible(R.id.tv_time,false);
        }

        // Any follow_status other than 1 counts as not followed and gets the clickable button.
        if(userInfo.follow_status != 1){
            helper.setText(R.id.tv_state,unfollowedText)
                  .setTextColor(R.id.tv_state, Color.BLACK)
                  .setBackgroundRes(R.id.linear_follow, R.drawable.btn_call_free)
                  .addOnClickListener(R.id.linear_follow);
        }else{
            helper.setText(R.id.tv_state,followedText)
                  .setTextColor(R.id.tv_state, followedColor)
                  .setBackgroundRes(R.id.linear_follow,R.drawable.bg_followed);

            // The id is removed from the holder's child click ids, because a recycled holder bound
            // earlier as unfollowed would still have it registered.
            helper.getChildClickViewIds().remove(R.id.linear_follow);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        // Runs after super.onCreateViewHolder and only while followedText is null, so the
        // resources are looked up once per adapter.
        if (followedText == null) {
            followedText = mContext.getResources().getString(R.string.followed);
            unfollowedText = mContext.getResources().getString(R.string.unfollowed);
            followedColor = Color.parseColor("#cccccc");
        }
        return viewHolder;
    }



}
