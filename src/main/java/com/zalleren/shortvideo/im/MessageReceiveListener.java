/*
 * Handles every incoming IM message. Command messages go to CallManager and return true. For other
 * messages, a complete sender profile carried in the content updates the SDK user cache when the
 * name or portrait differs. The sender is also recorded in RongImManager.knownUsers.
 */
package com.zalleren.shortvideo.im;

import android.text.TextUtils;

import com.zalleren.shortvideo.call.CallManager;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;

final class MessageReceiveListener implements RongIMClient.OnReceiveMessageListener {

    private static final MessageReceiveListener INSTANCE = new MessageReceiveListener();

    private MessageReceiveListener() {}

    public static RongIMClient.OnReceiveMessageListener getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean onReceived(io.rong.imlib.model.Message message, int i) {
        // A message without content returns false and touches no state.
        if (message.getContent() == null) {
            return false;
        } else if (message.getContent() instanceof CommandMessage) {
            CallManager.onCommand((CommandMessage) message.getContent());
            return true;
        } else {
            io.rong.imlib.model.UserInfo info = message.getContent().getUserInfo();
            // Only a profile with portrait, name and id all present is used, so a partial profile
            // never reaches the cache.
            if (info == null || info.getPortraitUri() == null || TextUtils.isEmpty(info.getName()) || TextUtils.isEmpty(info.getUserId())) {
                return false;
            } else {
                // Storing 1 makes the send listener in RongImManager skip its history lookup and
                // allow sends to this user.
                RongImManager.knownUsers.put(info.getUserId(), 1);
                io.rong.imlib.model.UserInfo ui = RongUserInfoManager.getInstance().getUserInfo(info.getUserId());
                if (ui != null) {
                    // A cached entry is refreshed only when the name or portrait path differs,
                    // while a missing entry is always refreshed.
                    if (!TextUtils.equals(ui.getName(), info.getName()) || RongImManager.portraitChanged(ui, info)) {
                        RongIM.getInstance().refreshUserInfoCache(info);
                    }
                } else {
                    RongIM.getInstance().refreshUserInfoCache(info);
                }
                return false;
            }
        }
    }

}
