/*
 * Renders RedPacketMessage items. newView inflates the layout and caches four views in a holder on
 * the tag, and bindRedPacket fills them differently for sent and received packets. The amount is
 * stored in hundredths and shown with two decimals, and an empty description falls back to fixed
 * text. The summary is the fixed "[红包]" label, and clicks do nothing.
 */
package com.zalleren.shortvideo.im;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalleren.shortvideo.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.Locale;

@ProviderTag(messageContent = RedPacketMessage.class)
public class RedPacketMessageProvider extends IContainerItemProvider.MessageProvider<RedPacketMessage> {

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.msg_red_packet, null);
        RedPacketMessageProvider.RedPacketViewHolder viewHolder = new RedPacketMessageProvider.RedPacketViewHolder();
        viewHolder.descView =  view.findViewById(R.id.tv_desc);
        viewHolder.moneyView = view.findViewById(R.id.tv_money);
        viewHolder.hintView = view.findViewById(R.id.tv_hint);
        viewHolder.rootView = view.findViewById(R.id.root);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View view, int i, RedPacketMessage redPacketMessage, UIMessage message) {
        bindRedPacket(view, i, redPacketMessage, message);
    }

    public void bindRedPacket(View view, int i, RedPacketMessage redPacketMessage, UIMessage message) {
        // The cast requires a view built by newView.
        RedPacketMessageProvider.RedPacketViewHolder holder = (RedPacketMessageProvider.RedPacketViewHolder) view.getTag();
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            // For a sent packet, the target id is the recipient, so their name comes from the SDK
            // user cache and may be missing.
            io.rong.imlib.model.UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(message.getTargetId());
            // A non-empty desc always wins. Only an empty one falls through to the recipient's
            // cached name, or to a generic text when the cache has no entry.
            holder.descView.setText(TextUtils.isEmpty(redPacketMessage.desc) ? userInfo==null?"打赏红包":"打赏给" + userInfo.getName() : redPacketMessage.desc);
            // The amount is in hundredths: 1250 / 100F = 12.5, printed as "12.50", with the
            // decimal separator following the device locale, so some locales show "12,50".
            holder.moneyView.setText(String.format(Locale.getDefault(),"%.2f",redPacketMessage.amount/100F));
            holder.hintView.setText(holder.hintView.getResources().getString(R.string.pay_tips));
            // Sent and received packets differ only in hint string, default description and
            // background drawable.
            holder.rootView.setBackgroundResource(R.drawable.packetleft);
        } else {
            // A received packet never looks up the sender's name, so its fallback text is fixed.
            holder.descView.setText(TextUtils.isEmpty(redPacketMessage.desc) ? "给你打赏": redPacketMessage.desc);
            holder.moneyView.setText(String.format(Locale.getDefault(),"%.2f",redPacketMessage.amount/100F));
            holder.hintView.setText(holder.hintView.getResources().getString(R.string.pay_tips_received));
            holder.rootView.setBackgroundResource(R.drawable.packetright);
        }
    }

    @Override
    public Spannable getContentSummary(RedPacketMessage data) {
        return buildSummary(data);
    }

    @Override
    public void onItemClick(View view, int i, RedPacketMessage redPacketMessage, UIMessage message) {
        onRedPacketClick(view, i, redPacketMessage, message);
    }

    @Override
    public void onItemLongClick(View view, int i, RedPacketMessage redPacketMessage, UIMessage message) {
        onRedPacketLongClick(view, i, redPacketMessage, message);
    }

    public Spannable buildSummary(RedPacketMessage data) {
        // This is the same label for every packet, whatever its amount or description.
        return new SpannableString("[红包]");
    }

    public void onRedPacketClick(View view, int i, RedPacketMessage redPacketMessage, UIMessage message) {

    }

    public void onRedPacketLongClick(View view, int i, RedPacketMessage redPacketMessage, UIMessage message) {

    }

    /**
     * Fields are filled once in newView and reused on every bind of that view.
     */
    class RedPacketViewHolder {
        TextView descView;
        TextView moneyView;
        TextView hintView;
        View rootView;
    }
}
