/*
 * Binds a mixed list of MomentInfo rows into a RecyclerView through the BaseMultiItemQuickAdapter
 * base, with item types 0 and 1 sharing the item_moment layout and type 2 using item_ranking.
 * Holders for type 1 are created with a VideoCardHolder kept in param1. bindMoment feeds that card
 * the row's video, and onViewRecycled detaches its player when the row is recycled. Each holder
 * gets the same itemListener. Because rows are recycled, bindMoment sets the visibility of the
 * video, audio and image views both ways instead of relying on layout defaults.
 */
package com.zalleren.shortvideo.ui.feed.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.astraealib.adapter.BaseMultiItemQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.teldalin.astraealib.util.FileUtils;
import com.teldalin.astraealib.util.ImageLoader;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.FileLink;
import com.zalleren.shortvideo.model.entity.ImageInfo;
import com.zalleren.shortvideo.model.entity.MomentInfo;
import com.zalleren.shortvideo.ui.widgets.FlowLayout;
import com.zalleren.shortvideo.ui.widgets.ImageViewCheckBox;
import com.zalleren.shortvideo.ui.widgets.ninegrid.NineGridAdapter;
import com.zalleren.shortvideo.ui.widgets.ninegrid.NineGridImageView;
import com.zalleren.shortvideo.ui.widgets.spannable.ExpandTextView;
import com.zalleren.shortvideo.util.ViewStateHelper;
import com.zalleren.shortvideo.video.VideoCardHolder;

import java.util.List;
import java.util.Locale;

public class MomentAdapter2 extends BaseMultiItemQuickAdapter
{
    /**
     * Shows the per-row menu button when true. It is read only during binding, so a change affects
     * only rows bound after it.
     */
    private boolean editMode;
    public BaseViewHolder.ItemViewListener itemListener;
    private Fragment fragment;
    private NineGridAdapter<ImageInfo> imageListener;
    /**
     * One FileLink is shared by every bind. Its path is overwritten on each video bind before
     * isAvailable is asked, so it carries no state from one row to the next.
     */
    private FileLink fileLink = new FileLink();

    public MomentAdapter2(Fragment fragment, List<MomentInfo> dataList, NineGridAdapter<ImageInfo> listener,BaseViewHolder.ItemViewListener itemListener) {
        super(dataList);
        this.fragment = fragment;
        this.imageListener = listener;
        this.itemListener = itemListener;
        // Types 0 and 1 map to the same layout, and only onCreateDefViewHolder and bindMoment tell
        // them apart.
        addItemType(0, R.layout.item_moment);
        addItemType(1, R.layout.item_moment);
        addItemType(2, R.layout.item_ranking);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public void convert(BaseViewHolder holder, Object o, int position) {
        bindMoment(holder, (MomentInfo) o, position);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent,int type){
        BaseViewHolder holder=  super.onCreateDefViewHolder(parent,type);
        // Only type 1 holders carry a VideoCardHolder, which the video branch of bindMoment and
        // recycleHolder look for in param1.
        if(type==1){
            //video
            holder.param1= new VideoCardHolder(fragment.getActivity(),fragment,holder.itemView);
        }
        holder.setListener(itemListener);
        return holder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((BaseViewHolder)holder);
    }

    public void recycleHolder(BaseViewHolder holder){
        // Runs the base recycling first, then detaches the card's player from the row before the
        // holder is reused.
        super.onViewRecycled(holder);
        if (holder.param1 != null && holder.param1 instanceof VideoCardHolder) {
            ((VideoCardHolder)holder.param1).detachPlayer();
        }
    }


    /**
     * Type 2 rows only get a click target on the rank view. Every other type fills the shared
     * moment layout: first the media area (video for type 1, otherwise audio plus image grid),
     * then author, counts and content. A comment count of 0 shows the 评论 label instead of a
     * number, and a like count of 5 shows "5赞" while 0 shows just 赞. The menu follows editMode,
     * and the level badge shows only when role_id is above 0.
     */
    public void bindMoment(BaseViewHolder holder,MomentInfo item,int position){
        if (item.getItemType() == 2){
            holder.setOnClickListener(R.id.rank);

        }else{
            if (item.getItemType() == 1) {
                //视频
                holder.setVisible(R.id.group_video, true)
                        .setVisible(R.id.frame_audio, false)
                        .setVisible(R.id.images, false)
                        .setVisible(R.id.feed_item_image,true)
                        .setImageUrl(R.id.feed_item_image, item.video.cover);

                // The local path is the media directory plus the last path segment of video_url,
                // so ".../v/abc.mp4" becomes the media directory followed by "abc.mp4". A URL
                // without a slash gives lastIndexOf -1, so the whole URL is appended.
                fileLink.path = FileUtils.getMediaDirectory(holder.itemView.getContext()) + item.video.video_url.substring(item.video.video_url.lastIndexOf("/") + 1, item.video.video_url.length());
                // The item's path is set to the local file only when FileLink reports it available
                // and is reset to null otherwise, so no path from an earlier bind survives.
                if (fileLink.isAvailable()) {
                    item.video.path = fileLink.path;
                } else {
                    item.video.path = null;
                }
                // The null check skips the card for holders that were created without one.
                if (holder.param1 != null) {
                    ((VideoCardHolder)holder.param1).bind(item.video);
                }

            } else {
                // 图片
                if (item.audio != null && !TextUtils.isEmpty(item.audio.audio_url)) {
                    // Duration is rounded up to whole seconds: 1500 gives ceil(1.5) = 2 and the
                    // label "2″", while 1000 gives exactly 1.
                    holder.setText(R.id.tv_audio_duration, (int)Math.ceil(item.audio.duration / 1000.0) + "″")
                            .setOnClickListener(R.id.frame_audio)
                            .setVisible(R.id.frame_audio, true);
                } else {
                    holder.setVisible(R.id.frame_audio, false);
                }
                NineGridImageView<ImageInfo> gridImageView = holder.getView(R.id.images);
                // The index passed to the grid is the layout position minus the header rows, which
                // is the row's position in the data list.
                gridImageView.setAdapter(imageListener, holder.getLayoutPosition() - getHeaderLayoutCount());
                gridImageView.setImagesData(item);
                // Hides the video cover and shows the grid, undoing whatever a previous video item
                // left on this recycled view.
                holder.setVisible(R.id.group_video, false)
                        .setVisible(R.id.feed_item_image, false)
                        .setVisible(R.id.images, true)
                        .setOnClickListener(R.id.images);
            }

            // 评论和赞
            holder.setText(R.id.tv_comment, item.comment_count > 0 ? String.valueOf(item.comment_count) : "评论")
                  .setText(R.id.tv_like, item.like_count > 0 ? String.format("%s赞", item.like_count) :
                        "赞")
                  .setText(R.id.nickname, item.user.nickname)
                  .setVisible(R.id.menu, editMode)
                  .setVisible(R.id.appoint, item.user.skills != null
                        && item.user.skills.size() > 0)
                 .setVisible(R.id.level, item.user.role_id > 0)
                  .setText(R.id.level, "" + item.user.level)
                  .setImageUrl(R.id.avatar, ImageLoader.appendMsSuffix(item.user.avatar))
                  .setOnClickListener(R.id.nickname)
                  .setOnClickListener(R.id.avatar)
                  .setOnClickListener(R.id.appoint)
                  .setOnClickListener(R.id.menu)
                  .setOnClickListener(R.id.iv_like);
            FlowLayout labelLayout = holder.getView(R.id.labels);
            // The skill labels and the appoint button use the same test (skills non-null and
            // non-empty), so they appear together.
            if (item.user.skills != null && item.user.skills.size() > 0) {
                labelLayout.setVisibility(View.VISIBLE);
                labelLayout.setData(item.user.skills);
            } else
                labelLayout.setVisibility(View.GONE);
            ViewStateHelper.updateGenderIcon((ImageView) holder.getView(R.id.gender), item.user.gender);
            ImageViewCheckBox likeView = (ImageViewCheckBox)holder.getView(R.id.iv_like);
            // Checked only when like_status is exactly 1; any other value shows the unliked state.
            likeView.setChecked(item.like_status == 1, 2);

            ExpandTextView contentView = (ExpandTextView)holder.getView(R.id.content);
            // Content clicks are registered only when there is text, and empty or null content
            // hides the view.
            if (TextUtils.isEmpty(item.content)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(item.content);
                holder.setOnClickListener(R.id.content);
            }
            TextView areaView = holder.getView(R.id.area);
            if (TextUtils.isEmpty(item.user.area))
                areaView.setVisibility(View.GONE);
            else {
                areaView.setVisibility(View.VISIBLE);
                areaView.setText(item.user.area);
            }
            // For status 2, a positive reward_money is divided by 100 and printed with two
            // decimals in the default locale, so 1234 gives "收入12.34". Zero or less shows 红包照片.
            if (item.status == 2) {
                if (item.reward_money > 0)
                    holder.setText(R.id.total_reward,
                          String.format("收入%s", String.format(Locale.getDefault(), "%.2f", item.reward_money / 100F)));
                else
                    holder.setText(R.id.total_reward, "红包照片");
            }
            // Visibility is set for every non-ranking row, so a recycled row from a status 2 item
            // does not keep showing its reward text.
            holder.setVisible(R.id.total_reward, item.status == 2);
        }
    }


}
