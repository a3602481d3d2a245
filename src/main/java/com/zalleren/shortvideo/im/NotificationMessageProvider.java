/*
 * Renders NotificationMessage items as centred text without portrait, progress or warning markers,
 * as set in the ProviderTag. newView inflates the layout and stores a holder in the view tag, and
 * bindNotificationView casts that tag back to set the text, so the two must stay paired. Each SDK
 * callback delegates to a public method that a subclass can override. Here the summary is empty
 * and clicks do nothing.
 */
package com.zalleren.shortvideo.im;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalleren.shortvideo.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = NotificationMessage.class, showProgress = false, showWarning = false, showSummaryWithName = false, showPortrait = false, centerInHorizontal = true)
public class NotificationMessageProvider extends IContainerItemProvider.MessageProvider<NotificationMessage> {
    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_information_notification_message, null);
        NotificationMessageProvider.NotificationViewHolder holder = new NotificationMessageProvider.NotificationViewHolder();
        holder.msgText = view.findViewById(R.id.rc_msg);
        // The tag is the only link from the view to its holder, and binding reads it back.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, NotificationMessage content, UIMessage data) {
        bindNotificationView(v, position, content, data);
    }

    @Override
    public Spannable getContentSummary(NotificationMessage data) {
        return buildSummary(data);
    }

    @Override
    public void onItemClick(View view, int position, NotificationMessage content, UIMessage message) {
        onNotificationClick(view, position, content, message);
    }

    @Override
    public void onItemLongClick(View view, int position, NotificationMessage content, UIMessage message) {
        onNotificationLongClick(view, position, content, message);
    }

    public void bindNotificationView(View v, int position, NotificationMessage message, UIMessage data) {
        // The view must come from newView, or the cast fails.
        NotificationMessageProvider.NotificationViewHolder holder = (NotificationMessageProvider.NotificationViewHolder) v.getTag();
        // msg is shown as is, and a null msg is passed straight to setText.
        holder.msgText.setText(message.msg);
    }

    public Spannable buildSummary(NotificationMessage message) {
        // The empty summary means these messages add no preview text to the conversation list.
        return new SpannableString("");
    }

    public void onNotificationClick(View view, int position, NotificationMessage message, UIMessage data) {

    }

    public void onNotificationLongClick(View view, int position, NotificationMessage message, UIMessage data) {

    }

    /**
     * Holds the text view found once in newView, so binding needs no lookup.
     */
    class NotificationViewHolder {
        public TextView msgText;
    }
}
