/*
 * Renders CallMessage items in the chat list. newView inflates the video-call bubble once and
 * caches its text view and two icons in a ViewHolder stored as the view tag. bindView then reuses
 * that holder to pick the bubble side, the icon and the wording from the message direction and the
 * call code. Each framework override only delegates to a public method (bindCallView, summarize,
 * onCallClick, onCallLongClick), so a subclass can change behaviour by overriding those.
 */
package com.zalleren.shortvideo.im;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.astraealib.util.TimeUtils;
import com.zalleren.shortvideo.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Binds this provider to CallMessage, so the chat UI uses it to display every message of that
 * type.
 */
@ProviderTag(messageContent = CallMessage.class)
public class CallMessageProvider extends IContainerItemProvider.MessageProvider<CallMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated without a parent, so the layout root's own layout_* attributes are not applied
        // here.
        View view = LayoutInflater.from(context).inflate(R.layout.item_msg_video_call, null);
        ViewHolder holder = new ViewHolder();
        holder.messageText = (TextView) view.findViewById(R.id.tv_msg);
        holder.leftImage = (ImageView) view.findViewById(R.id.iv_image_left);
        holder.rightImage = (ImageView) view.findViewById(R.id.iv_image_right);
        // bindCallView casts this tag back to ViewHolder, so any view passed to it must have been
        // created by newView.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, CallMessage content, UIMessage message) {
        bindCallView(v, position, content, message);
    }

    @Override
    public Spannable getContentSummary(CallMessage data) {
        return summarize(data);
    }

    @Override
    public void onItemClick(View view, int position, CallMessage content, UIMessage message) {
        onCallClick(view, position, content, message);
    }

    @Override
    public void onItemLongClick(View view, int position, CallMessage content, UIMessage message) {
        onCallLongClick(view, position, content, message);
    }

    /**
     * Outgoing messages get the right-hand bubble and icon, and incoming ones get the left-hand
     * pair. The text is written from the local user's point of view: REFUSE on a sent message
     * reads "the other side refused", while the same code received reads "refused". Codes outside
     * the four constants set no text.
     */
    public void bindCallView(View v, int position, CallMessage content, UIMessage data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        String timeStr;

        if (data.getMessageDirection() == Message.MessageDirection.SEND) {
            v.setBackgroundResource(R.drawable.rc_ic_bubble_right);

            // Both icons are set on every bind because views are reused. Setting only one would
            // leave the other as a previous item had it.
            holder.leftImage.setVisibility(View.GONE);
            holder.rightImage.setVisibility(View.VISIBLE);

            switch (content.code) {
                case CallMessage.CANCEL_BY_CALLER:
                    holder.messageText.setText("已取消");
                    break;
                case CallMessage.REFUSE:
                    holder.messageText.setText("对方已拒绝");
                    break;
                case CallMessage.CALL_END:
                    // The duration is scaled by 1000 before it is passed to TimeUtils, e.g. 90
                    // becomes 90000.
                    timeStr = TimeUtils.formatDurationWithHours(content.duration * 1000, false);
                    holder.messageText.setText(String.format("通话时长 %s", timeStr));
                    break;
                case CallMessage.TIME_OUT:
                    holder.messageText.setText("对方无应答");
                    break;
            }

        } else {
            holder.leftImage.setVisibility(View.VISIBLE);
            holder.rightImage.setVisibility(View.GONE);

            v.setBackgroundResource(R.drawable.rc_ic_bubble_left);

            switch (content.code) {
                case CallMessage.CANCEL_BY_CALLER:
                    holder.messageText.setText("对方已取消");
                    break;
                case CallMessage.REFUSE:
                    holder.messageText.setText("已拒绝");
                    break;
                case CallMessage.CALL_END:
                    timeStr = TimeUtils.formatDurationWithHours(content.duration * 1000, false);
                    holder.messageText.setText(String.format("通话时长 %s", timeStr));
                    break;
                case CallMessage.TIME_OUT:
                    holder.messageText.setText("未应答");
                    break;
            }
        }
    }

    /**
     * Caches the child views looked up once in newView, so binding does not search the layout
     * again.
     */
    class ViewHolder {
        public TextView messageText;

        public ImageView leftImage;
        public ImageView rightImage;
    }

    /**
     * Ignores the content: every call message gets the same fixed video-chat label in the
     * conversation summary.
     */
    public Spannable summarize(CallMessage content) {
        return new SpannableString("[视频聊天]");
    }

    /**
     * Empty, so taps on a call bubble do nothing unless a subclass overrides this. The long-press
     * handler below is the same.
     */
    public void onCallClick(View view, int position, CallMessage content, UIMessage message) {

    }

    public void onCallLongClick(View view, int position, CallMessage content, UIMessage message) {

    }
}
