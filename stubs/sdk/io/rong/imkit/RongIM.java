/*
 * Stand-in for RongCloud IMKit 2.x (RongIM). It sits on the IMLib stand-in
 * (io.rong.imlib.RongIMClient), where conversations and messages are kept in memory: it adds the
 * message templates, the user-info cache, the send listener and the screens. Opening a conversation
 * sends the same rong:// VIEW intent as IMKit, which the app's own conversation activity answers
 * through its manifest entry.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {

    public enum SentMessageErrorCode {
        UNKNOWN(-1),
        NOT_CONNECTED(30001),
        REJECTED_BY_BLACKLIST(405);

        private final int code;

        SentMessageErrorCode(int code) {
            this.code = code;
        }

        public int getValue() {
            return code;
        }

        static SentMessageErrorCode of(RongIMClient.ErrorCode errorCode) {
            for (SentMessageErrorCode value : values()) {
                if (value.code == errorCode.getValue()) {
                    return value;
                }
            }
            return UNKNOWN;
        }
    }

    public interface OnSendMessageListener {
        /** Called before a send; the message returned is sent, and null sends nothing. */
        Message onSend(Message message);

        /** Called after a send; errorCode is null when it went out. */
        boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    private static final RongIM INSTANCE = new RongIM();

    private static final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> templates = new HashMap<>();

    private OnSendMessageListener sendMessageListener;
    private UserInfo currentUserInfo;
    private boolean newComingMessageIconEnabled;
    private boolean unreadMessageIconEnabled;

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Sets up the IM client and registers the default extension module. */
    public static void init(Context context, String appKey) {
        RongIMClient.init(context, appKey);
        RongExtensionManager manager = RongExtensionManager.getInstance();
        synchronized (manager) {
            for (IExtensionModule module : manager.getExtensionModules()) {
                if (module instanceof DefaultExtensionModule) {
                    return;
                }
            }
            manager.registerExtensionModule(new DefaultExtensionModule());
        }
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    /** A template must carry a ProviderTag naming the content class it renders. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no @ProviderTag");
        }
        synchronized (templates) {
            templates.put(tag.messageContent(), provider);
        }
    }

    public static IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        synchronized (templates) {
            return templates.get(type);
        }
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider);
        RongUserInfoManager.getInstance().setIsCacheUserInfo(isCacheUserInfo);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public synchronized void setSendMessageListener(OnSendMessageListener listener) {
        this.sendMessageListener = listener;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        synchronized (this) {
            currentUserInfo = userInfo;
        }
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }

    public synchronized UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public synchronized void enableNewComingMessageIcon(boolean enable) {
        newComingMessageIconEnabled = enable;
    }

    public synchronized boolean isNewComingMessageIconEnabled() {
        return newComingMessageIconEnabled;
    }

    public synchronized void enableUnreadMessageIcon(boolean enable) {
        unreadMessageIconEnabled = enable;
    }

    public synchronized boolean isUnreadMessageIconEnabled() {
        return unreadMessageIconEnabled;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }

    public void logout() {
        synchronized (this) {
            currentUserInfo = null;
        }
        RongIMClient.getInstance().logout();
    }

    /** The send listener may change or drop the message first, and hears how the send ended. */
    public void sendMessage(Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        final OnSendMessageListener listener;
        synchronized (this) {
            listener = sendMessageListener;
        }
        if (listener != null) {
            message = listener.onSend(message);
            if (message == null) {
                return;
            }
        }
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                if (callback != null) {
                    callback.onAttached(message);
                }
            }

            @Override
            public void onSuccess(Message message) {
                if (listener != null) {
                    listener.onSent(message, null);
                }
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (listener != null) {
                    listener.onSent(message, SentMessageErrorCode.of(errorCode));
                }
                if (callback != null) {
                    callback.onError(message, errorCode);
                }
            }
        });
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    /** Opens rong://{package}/conversation/{type}?targetId=..&title=.. and marks it read. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        if (context == null || targetId == null || targetId.isEmpty()) {
            throw new IllegalArgumentException("context and targetId are required");
        }
        Uri.Builder builder = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(type.getName())
                .appendQueryParameter("targetId", targetId);
        if (title != null) {
            builder.appendQueryParameter("title", title);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId);
        context.startActivity(intent);
    }
}
