/*
 * Renders VideoMessage items as a cover image in a right or left bubble, depending on message
 * direction. newView caches the cover view in a holder on the view tag, and bindVideo casts that
 * tag back. The summary is the fixed "[视频]" label. A tap copies the video fields into a new
 * VideoBean and opens VideoActivity with it as the "video" extra.
 */
package com.zalleren.shortvideo.im;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.VideoBean;
import com.zalleren.shortvideo.video.VideoActivity;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = VideoMessage.class)
public class VideoMessageProvider extends IContainerItemProvider.MessageProvider<VideoMessage> {

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.msg_video, null);
        VideoMessageProvider.VideoViewHolder viewHolder = new VideoMessageProvider.VideoViewHolder();
        viewHolder.coverView = view.findViewById(R.id.rc_img);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View view, int i, VideoMessage videoMessage, UIMessage message) {
        bindVideo(view, i, videoMessage, message);
    }

    @Override
    public Spannable getContentSummary(VideoMessage data) {
        return buildSummary(data);
    }

    @Override
    public void onItemClick(View view, int i, VideoMessage videoMessage, UIMessage message) {
        onVideoClick(view, i, videoMessage, message);
    }

    @Override
    public void onItemLongClick(View view, int i, VideoMessage videoMessage, UIMessage message) {
        onVideoLongClick(view, i, videoMessage, message);
    }

    public void bindVideo(View view, int i, VideoMessage videoMessage, UIMessage message) {
        // The cast requires a view built by newView.
        VideoMessageProvider.VideoViewHolder viewHolder = (VideoMessageProvider.VideoViewHolder) view.getTag();
        // The background is set on every bind, so it always matches the direction of the message
        // being shown.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            view.setBackgroundResource(R.drawable.rc_ic_bubble_no_right);
        } else {
            view.setBackgroundResource(R.drawable.rc_ic_bubble_no_left);
        }
        // With an empty cover setResource is not called, and the image view keeps whatever it
        // held.
        if (!TextUtils.isEmpty(videoMessage.cover)) {
            viewHolder.coverView.setResource(Uri.parse(videoMessage.cover));
        }
    }

    public Spannable buildSummary(VideoMessage data) {
        return new SpannableString("[视频]");
    }

    public void onVideoClick(View view, int i, VideoMessage videoMessage, UIMessage message) {
        Intent intent = new Intent(view.getContext(), VideoActivity.class);
        // The bean is built fresh from the message, since the message carries only these fields
        // and not a VideoBean.
        intent.putExtra("video", toVideoBean(videoMessage));
        view.getContext().startActivity(intent);
    }

    private static VideoBean toVideoBean(VideoMessage video) {
        // Only duration, size, video_url and cover are copied, and every other VideoBean field
        // keeps its default.
        VideoBean bean = new VideoBean();
        bean.duration = video.duration;
        bean.size = video.size;
        bean.video_url = video.video_url;
        bean.cover = video.cover;
        return bean;
    }

    public void onVideoLongClick(View view, int i, VideoMessage videoMessage, UIMessage message) {

    }

    /**
     * Holds the cover view found once in newView, so binding needs no lookup.
     */
    class VideoViewHolder {

        public AsyncImageView coverView;
    }

}
