/*
 * Binds MomentInfo posts into one of three row layouts, picked by feedType at construction. Each
 * item's getItemType sets the view type: for feedType 80000017, holders of view type 1 get a
 * VideoCardHolder stored in param1 at creation, which bindMoment later reads to load the video.
 * feedType 80000000 fills only a compact cover cell. Every other feed fills the full card with
 * counts, menu, remove control, reward info, text, audio and either a nine-grid of images or a
 * video cover. One FileLink instance is reused across binds to check for a local copy of each
 * video.
 */
package com.zalleren.shortvideo.ui.feed.adapter;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.teldalin.astraealib.util.FileUtils;
import com.teldalin.astraealib.util.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.FileLink;
import com.zalleren.shortvideo.model.entity.ImageInfo;
import com.zalleren.shortvideo.model.entity.MomentInfo;
import com.zalleren.shortvideo.ui.widgets.ImageViewCheckBox;
import com.zalleren.shortvideo.ui.widgets.ninegrid.NineGridAdapter;
import com.zalleren.shortvideo.ui.widgets.ninegrid.NineGridImageView;
import com.zalleren.shortvideo.ui.widgets.spannable.ExpandTextView;
import com.zalleren.shortvideo.util.ViewStateHelper;
import com.zalleren.shortvideo.video.VideoCardHolder;

import java.util.List;
import java.util.Locale;

public class MomentAdapter extends BaseQuickAdapter {

    /**
     * Passed to every NineGridImageView together with the row position.
     */
    private final NineGridAdapter<ImageInfo> imageClickListener;
    private final int feedType;
    private Fragment fragment;
    /**
     * Both stay 0 until setAudioWidthRange runs; while both are 0 the audio frame width always
     * comes out 0.
     */
    private int minAudioWidth;
    private int maxAudioWidth;
    private boolean showMenu = false;
    private boolean showRemove;

    private BaseViewHolder.ItemViewListener itemViewListener;

    /**
     * Shared scratch object: its path is overwritten on each video bind, so it must not be held
     * across binds.
     */
    private FileLink fileLink = new FileLink();

    public MomentAdapter(Fragment fragment, int feedType, List<MomentInfo> data, NineGridAdapter<ImageInfo> imageClickListener,
                         boolean showRemove, BaseViewHolder.ItemViewListener itemViewListener) {
        super(data);
        this.feedType = feedType;
        this.fragment = fragment;
        this.imageClickListener = imageClickListener;
        this.showRemove = showRemove;
        // Setting mLayoutResId after super(data) makes every row inflate the layout chosen for
        // feedType.
        this.mLayoutResId = layoutForFeedType(feedType);

        this.itemViewListener = itemViewListener;
    }


    @Override
    public void convert(BaseViewHolder helper, Object item, int position) {
        bindMoment(helper, (MomentInfo) item, position);
    }

    /**
     * Note the argument order, max first; for example, max 600 and min 150 make a 4500 ms clip
     * compute 90, which is raised to 150.
     */
    public void setAudioWidthRange(int max, int min) {
        this.maxAudioWidth = max;
        this.minAudioWidth = min;
    }

    /**
     * Read only in bindMoment, so rows already on screen change only when they are bound again.
     */
    public void setShowRemove(boolean showRemove) {
        this.showRemove = showRemove;
    }


    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // The base holder is created first so its itemView can back the VideoCardHolder.
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);

        // video items in the recommend feed get a video card holder
        if(viewType==1 && this.feedType == 80000017){
            VideoCardHolder videoCardHolder = new VideoCardHolder(fragment.getActivity(),fragment,baseViewHolder.itemView);
            baseViewHolder.param1 = videoCardHolder;
        }
        // Every holder gets the same itemViewListener, whatever its view type.
        baseViewHolder.setListener(this.itemViewListener);
        return  baseViewHolder;
    }

    @Override
    protected int getDefItemViewType(int position) {
        // The item type returned here is the viewType seen in onCreateDefViewHolder; type 1 is
        // what triggers the video card holder.
        MomentInfo  momentInfo = (MomentInfo) getItem(position);
        return  momentInfo.getItemType();
    }

    public void bindMoment(BaseViewHolder helper, MomentInfo item, int position) {
        // bind text
        helper.setText(R.id.tv_nickname, item.user.nickname);
        TextView nickNameView = (TextView) helper.getView(R.id.tv_nickname);
        ViewStateHelper.updateGenderColor(nickNameView,item.user.gender);

        // feedType 80000000 fills only the cover cell; none of the counts, menu or content below
        // are bound for it.
        if (feedType == 80000000) {
            SimpleDraweeView avatar = (SimpleDraweeView) helper.getView(R.id.sdv_avatar);

            if (item.getItemType() == 0) {
                ImageInfo image = item.images.small.get(0);
                // The cell keeps the first image's proportions; for example, 800 by 600 gives
                // 1.333.
                avatar.setAspectRatio(1.0f * image.width / image.height);

                helper.setImageUrl(R.id.sdv_avatar, item.images.small.get(0).image_url)
                        .setVisible(R.id.iv_video, false);
                // Extra images show as a count badge: 4 images display "+3", and a single image
                // hides the badge.
                if (item.images.small.size() == 1) {
                    helper.setVisible(R.id.tv_pic, false);
                } else {
                    helper.setVisible(R.id.tv_pic, true)
                            .setText(R.id.tv_pic, String.format(Locale.getDefault(), "+%d", item.images.small.size() - 1));
                }
            } else {
                // Non-image items use a square cell with the video cover and with iv_video shown.
                avatar.setAspectRatio(1.0f);
                helper.setImageUrl(R.id.sdv_avatar, item.video.cover)
                        .setVisible(R.id.iv_video, true)
                        .setVisible(R.id.tv_pic, false);
            }
        } else {
            // Zero counts fall back to fixed labels; for example, like_count 12 gives "12赞".
            helper.setText(R.id.tv_time, TimeUtils.formatRelativeTime(item.create_time, System.currentTimeMillis()))
                    .setText(R.id.tv_comment, item.comment_count > 0 ? String.valueOf(item.comment_count) : "评论")
                    .setText(R.id.tv_like, item.like_count > 0 ? String.format("%s赞", item.like_count) : "赞")
                    .setImageUrl(R.id.sdv_avatar, item.user.avatar)
                    .setOnClickListener(R.id.tv_nickname)
                    .setOnClickListener(R.id.sdv_avatar)
                    .setOnClickListener(R.id.iv_like);

            if (showMenu) {
                helper.setVisible(R.id.tv_menu, true)
                        .setOnClickListener(R.id.tv_menu);
            } else {
                helper.setVisible(R.id.tv_menu, false);
            }

            if (showRemove) {
                helper.setVisible(R.id.tv_xiajia, true)
                        .setOnClickListener(R.id.tv_xiajia);
            } else {
                helper.setVisible(R.id.tv_xiajia, false);
            }

            ViewStateHelper.updateRoleBadge(mContext, helper.getView(R.id.iv_vip), (TextView) helper.getView(R.id.tv_role), item.user.role_id);

            // status 2: red packet moment
            if (item.status == 2) {
                helper.setVisible(R.id.tv_total_reward, true);
                // reward_money is divided by 100 and shown with two decimals after the prefix, so
                // 1234 becomes 12.34; zero or less shows a fixed label instead.
                if (item.reward_money > 0) {
                    helper.setText(R.id.tv_total_reward,
                            String.format("收入%s", String.format(Locale.getDefault(), "%.2f", item.reward_money / 100f)));
                } else {
                    helper.setText(R.id.tv_total_reward, "红包照片");
                }
            } else {
                helper.setVisible(R.id.tv_total_reward, false);
            }
            helper.setVisible(R.id.iv_red_packet, item.status == 2);

            ((ImageViewCheckBox) helper.getView(R.id.iv_like)).setChecked(item.like_status == 1, 2);
            ExpandTextView contentView = (ExpandTextView) helper.getView(R.id.tv_content);
            // Empty content hides the view; only non-empty content gets text and a click listener.
            if (TextUtils.isEmpty(item.content)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(item.content);
                helper.setOnClickListener(R.id.tv_content);
            }

            switch (item.getItemType()) {
                case 0:
                    if (item.audio != null && !TextUtils.isEmpty(item.audio.audio_url)) {
                        // Rounded up to whole seconds, e.g. 4500 ms shows 5″.
                        helper.setText(R.id.tv_audio_duration, (int) Math.ceil(item.audio.duration / 1000.0) + "″")
                                .setOnClickListener(R.id.frame_audio);
                        View audioView = helper.getView(R.id.frame_audio);
                        ViewGroup.LayoutParams layoutParams = audioView.getLayoutParams();
                        // The width scales linearly so that 30000 ms reaches maxAudioWidth, and is
                        // then clamped: with max 600 and min 150, 15000 ms gives 300, 3000 ms
                        // gives 60 raised to 150, and 45000 ms gives 900 cut to 600.
                        int width = (int) ((item.audio.duration / 30000f) * maxAudioWidth);
                        if (width < minAudioWidth) {
                            width = minAudioWidth;
                        } else if (width > maxAudioWidth) {
                            width = maxAudioWidth;
                        }
                        layoutParams.width = width;
                        helper.setVisible(R.id.frame_audio, true);
                    } else {
                        helper.setVisible(R.id.frame_audio, false);
                    }

                    NineGridImageView gridView = (NineGridImageView) helper.getView(R.id.miv_images);
                    // Grid clicks are reported with the position at bind time, minus header rows.
                    gridView.setAdapter(imageClickListener, helper.getLayoutPosition() - getHeaderLayoutCount());

                    gridView.setImagesData(item);

                    // Image posts hide the video group and the single cover, and show the grid.
                    helper.setVisible(R.id.group_video, false)
                            .setVisible(R.id.feed_item_image, false)
                            .setVisible(R.id.miv_images, true)
                            .setOnClickListener(R.id.miv_images);


                    break;
                case 1:
                    // Video posts hide the audio frame and the grid and show the cover image,
                    // which registers its own click.
                    helper.setVisible(R.id.group_video, true)
                        .setVisible(R.id.frame_audio, false)
                        .setVisible(R.id.miv_images, false)
                        .setVisible(R.id.feed_item_image, true)
                        .setImageUrl(R.id.feed_item_image, item.video.cover)
                        .setOnClickListener(R.id.feed_item_image);

                    if(feedType == 80000017){
                        //本地文件存在则使用本地路径
                        fileLink.path = FileUtils.getMediaDirectory(mContext) + item.video.video_url.substring(item.video.video_url.lastIndexOf("/")+1, item.video.video_url.length());
                        // path is reset to null when no local copy is found, so a value left from
                        // an earlier bind is not reused.
                        if(fileLink.isAvailable()){
                            item.video.path = fileLink.path;
                        }else{
                            item.video.path = null;

                        }
                        // param1 was set in onCreateDefViewHolder for view type 1 in this feed
                        // type, so this cast relies on that creation step.
                        VideoCardHolder horizontalCardHolder = (VideoCardHolder)helper.param1;
                        horizontalCardHolder.loadCover(item.video);
                    }

                    break;
                default:
                    break;
            }

            // Only feedType 80000017 binds the area and call-state controls.
            switch (feedType) {
                case 80000017:
                    helper.setOnClickListener(R.id.group_like);
                     // With an empty area the text is cleared, so a reused row does not show the
                     // previous user's area.
                     if(!TextUtils.isEmpty(item.user.area)){
                         helper.setText(R.id.tv_area,item.user.area);
                     }else{
                         helper.setText(R.id.tv_area,"");
                     }


                    // live_status values 0, 1 and anything else pick three different string
                    // resources; color and background only tell 0 from the rest, with dark text
                    // for 0 and white otherwise.
                    helper.setText(R.id.tv_call_state,item.user.live.live_status == 0 ? R.string.call_state_free : item.user.live.live_status == 1 ? R.string.call_state_living : R.string.call_state_offline)
                          .setTextColor(R.id.tv_call_state,item.user.live.live_status == 0 ? Color.parseColor("#303030") : Color.WHITE)
                          .setBackgroundRes(R.id.tv_call_state,item.user.live.live_status == 0 ? R.drawable.btn_call_state_free : R.drawable.btn_call_state_offline).
                          setOnClickListener(R.id.call_state);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 80000017 and 80000000 each have their own layout; any other value uses item_feed.
     */
    private int layoutForFeedType(int feedType) {
        int layout;
        switch (feedType) {

            case 80000017:
                layout = R.layout.item_feed_recommand;
                break;
            case 80000000:
                layout = R.layout.item_feed_latest;
                break;
            default:
                layout = R.layout.item_feed;
                break;
        }
        return layout;
    }


}
