/*
 * Shows videos in the same item_gallery layout used for photos. Each cell loads the video's path
 * as an image at imageSize by imageSize and reveals the video overlay. The overlay shows the
 * duration formatted by TimeUtils and the file size formatted by Android's Formatter. Only the
 * photo area gets a click listener.
 */
package com.zalleren.shortvideo.ui.publish.adapter;

import android.text.format.Formatter;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.teldalin.astraealib.util.TimeUtils;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.app.AstraeaApplicationLike;
import com.zalleren.shortvideo.model.entity.VideoBean;

import java.util.List;

/*
视频信息适配器
* */
public class VideoAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {
    private final int imageSize;

    public VideoAdapter(List<VideoBean> data, int imageSize) {
        super(R.layout.item_gallery, data);
        this.imageSize = imageSize;
    }

    protected void bindVideo(BaseViewHolder holder, VideoBean photo, int key) {
        // The file size is formatted with the application context, so the units follow the device
        // locale.
        holder.setImageFile(R.id.gallery_sdv_photo, photo.path, imageSize, imageSize)
                .addOnClickListener(R.id.gallery_sdv_photo)
                .setVisible(R.id.gallery_video, true)
                .setText(R.id.gallery_video_duration, TimeUtils.formatDurationWithHours(photo.duration, false))
                .setText(R.id.gallery_video_size, Formatter.formatFileSize(AstraeaApplicationLike.getAppContext(), photo.size));
        // The shared layout's check box is hidden for video cells, which are picked only by
        // tapping the photo area.
        holder.setVisible(R.id.gallery_cb, false);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoBean item,int position) {
        bindVideo(helper,item,position);
    }
}
