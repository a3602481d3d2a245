/*
 * Sets up the RongCloud IM SDK and manages the connection for the current account. init registers
 * custom message types and renderers, swaps in the app's extension module and installs the
 * receive, user-info and connection listeners, and appContext is set only there. Tokens are cached
 * in UserPrefs under the current user id. connectFromCache uses a cached token or fetches one, and
 * a rejected token is cleared and refetched. After connecting, a send listener stamps outgoing
 * messages with the current user's profile and blocks sends to users whose conversation shows no
 * prior history, tracked in knownUsers.
 */
package com.zalleren.shortvideo.im;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.BusProvider;
import com.teldalin.astraealib.util.ImageLoader;
import com.teldalin.astraealib.util.Logger;
import com.teldalin.astraealib.util.UserPrefs;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.VideoBean;
import com.zalleren.shortvideo.model.event.LoginStateEvent;
import com.zalleren.shortvideo.ui.base.BaseActivity;
import com.zalleren.shortvideo.util.RxTransformers;

import rx.Subscription;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.push.RongPushClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RongImManager {

    /**
     * Maps a target user id to the number of non-notification messages found in recent history. A
     * value of 0 blocks sends to that user, and MessageReceiveListener stores 1 for anyone who
     * messages the app. The map is a plain HashMap written from the send and receive listeners.
     */
    public static HashMap<String, Integer> knownUsers = new HashMap<>();
    /**
     * Only init resets this, so token rejections cause at most three reconnects per init.
     */
    private static int retryCount = 0;
    /**
     * Kept so that a new token request cancels the one still in flight.
     */
    private static Subscription connectionSubscription;
    /**
     * connectFromCache during retries and isConnected both read this, and isConnected skips
     * reconnecting when it is null.
     */
    private static Context appContext;

    public static void init(Context context) {
        retryCount = 0;
        appContext = context.getApplicationContext();
        RongPushClient.registerMiPush(context.getApplicationContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        RongIM.init(context.getApplicationContext(), "YOUR_RONGCLOUD_APP_KEY");

        try {
            // A registration failure is printed and skips the rest of this block, but the
            // extension and listener setup below still run.
            RongIM.registerMessageType(RedPacketMessage.class);
            RongIM.registerMessageType(VideoMessage.class);
            RongIM.registerMessageType(CallMessage.class);
            RongIM.registerMessageType(NotificationMessage.class);
            RongIM.registerMessageType(CommandMessage.class);
            RongIM.registerMessageTemplate(new RedPacketMessageProvider());
            RongIM.registerMessageTemplate(new VideoMessageProvider());
            RongIM.registerMessageTemplate(new NotificationMessageProvider());
            RongIM.registerMessageTemplate(new CallMessageProvider());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // replace the default extension module with the app's own one
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            // The custom module is added only when a default module was found and removed, so
            // without a default nothing is registered.
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new CustomExtensionModule());
            }
        }

        RongIM.setOnReceiveMessageListener(MessageReceiveListener.getInstance());
        RongIM.setUserInfoProvider(UserInfoProviderImpl.getInstance(), true);
        // The original context, not the application context, is handed to the handler, which uses
        // it to start AlertActivity.
        RongIM.setConnectionStatusListener(ConnectionStatusHandler.create(context));
    }

    /**
     * Whether fresh, whose portrait is set, carries another avatar path than cached. A cached
     * profile without a portrait counts as changed.
     */
    static boolean portraitChanged(UserInfo cached, UserInfo fresh) {
        // fresh must have a portrait because its path is read unconditionally, and every caller
        // checks this first. Only the path is compared, so the same path on another host counts as
        // unchanged.
        return cached.getPortraitUri() == null
                || !TextUtils.equals(cached.getPortraitUri().getPath(), fresh.getPortraitUri().getPath());
    }

    /**
     * Returns null when user_id is empty. A relative avatar path is prefixed with
     * ImageLoader.imageBaseUrl, so "a.jpg" becomes imageBaseUrl + "a.jpg"; anything containing
     * "http" is kept as is; no avatar gives no portrait.
     */
    public static UserInfo toRongUserInfo(com.zalleren.shortvideo.model.entity.UserInfo data) {
        if (TextUtils.isEmpty(data.user_id)) {
            return null;
        } else {
            String headImgUrl = ImageLoader.appendMsSuffix(data.avatar);
            if (!TextUtils.isEmpty(headImgUrl) && !headImgUrl.contains("http")) {
                headImgUrl = ImageLoader.imageBaseUrl + headImgUrl;
            }
            // The nickname is passed through unchecked and may be null.
            return new UserInfo(data.user_id, data.nickname, TextUtils.isEmpty(headImgUrl) ? null : Uri.parse(headImgUrl));
        }
    }

    public static void connect(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String o) {
                handleConnected((String) o);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Other connect errors are only logged, and no retry starts here.
                Logger.logDebug("IMModel", "RongIM connect error: " + errorCode.getMessage());
            }

            @Override
            public void onTokenIncorrect() {
                Logger.logDebug("IMModel", "onTokenIncorrect");
                // drop the cached token and reconnect, at most three times
                UserPrefs.putString(appContext, AccountManager.getCurrentUser().user_id, null);
                // retryCount goes 0→1→2→3, and a fourth rejection stops. Each retry finds the
                // token just cleared, so connectFromCache fetches a new one.
                if (retryCount < 3) {
                    retryCount++;
                    RongImManager.connectFromCache(RongImManager.appContext);
                }
            }

            public void handleConnected(String result) {
                Logger.logDebug("IMModel", "RongIM connect success: " + result);
                RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
                    @Override
                    public Message onSend(Message message) {
                        if (message.getContent() == null) {
                            return message;
                        }
                        // a conversation without history (notifications aside) blocks sending
                        Integer count = knownUsers.get(message.getTargetId());
                        // A null count means this target has not been checked since start-up.
                        if (count == null) {
                            // Fetches up to 10 private messages, with -1 as the oldest id. A null
                            // result leaves the map unset, so the lookup repeats on the next send.
                            List<Message> msgs = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, message.getTargetId(), -1, 10);
                            if (msgs != null) {
                                for (Iterator<Message> iter = msgs.iterator(); iter.hasNext(); ) {
                                    Message msg = iter.next();
                                    // Notifications don't count as history. For example, 10
                                    // fetched with 3 notifications stores 7 and the send proceeds.
                                    // If all are notifications, 0 is stored and this and later
                                    // sends stay blocked until a received message stores 1.
                                    if (msg.getObjectName().equals("Astraea: NotificationMessage")) {
                                        iter.remove();
                                    }
                                }
                                knownUsers.put(message.getTargetId(), msgs.size());
                                if (msgs.size() == 0) {
                                    // Posts event 10014, then returns null.
                                    BusProvider.getBus().post(new LoginStateEvent(10014));
                                    message = null;
                                    return message;
                                }
                            }
                        } else if (count == 0) {
                            BusProvider.getBus().post(new LoginStateEvent(10014));
                            message = null;
                            return message;
                        }
                        UserInfo userInfo = toRongUserInfo(AccountManager.getCurrentUser());
                        // If the current user's profile is incomplete, the message goes out
                        // unchanged.
                        if (userInfo == null || userInfo.getPortraitUri() == null || TextUtils.isEmpty(userInfo.getName()) || TextUtils.isEmpty(userInfo.getUserId())) {
                            return message;
                        } else {
                            UserInfo info = message.getContent().getUserInfo();
                            // The content's user info is replaced when it is missing or when the
                            // id, name or portrait path differs. MessageReceiveListener reads this
                            // embedded profile on the other side.
                            if (info == null || !TextUtils.equals(info.getUserId(), userInfo.getUserId())
                                    || !TextUtils.equals(info.getName(), userInfo.getName())
                                    || portraitChanged(info, userInfo)) {
                                message.getContent().setUserInfo(userInfo);
                            }
                            // The current user's own entry in the SDK cache is kept in line with
                            // the profile just stamped.
                            info = RongUserInfoManager.getInstance().getUserInfo(userInfo.getUserId());
                            if (info == null) {
                                RongIM.getInstance().refreshUserInfoCache(userInfo);
                            } else if (!TextUtils.equals(info.getName(), userInfo.getName()) ||
                                    portraitChanged(info, userInfo)) {
                                RongIM.getInstance().refreshUserInfoCache(userInfo);
                            }
                        }
                        return message;
                    }

                    @Override
                    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
                        return false;
                    }
                });
                // An IllegalStateException is printed, and the remaining setup still runs.
                try {
                    com.zalleren.shortvideo.model.entity.UserInfo currentUser = AccountManager.getCurrentUser();
                    RongIM.getInstance().setCurrentUserInfo(toRongUserInfo(currentUser));
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                RongIM.getInstance().enableNewComingMessageIcon(true);
                RongIM.getInstance().enableUnreadMessageIcon(true);
                RongUserInfoManager.getInstance().setIsCacheUserInfo(true);
                // Event 10002 is posted last, after the send listener and current user are
                // installed.
                BusProvider.getBus().post(new LoginStateEvent(10002));
            }
        });
    }

    public static void connectFromCache(Context context) {
        // The token is keyed by the current user's id, so getCurrentUser must return a user here.
        String token = UserPrefs.getString(context, AccountManager.getCurrentUser().user_id);
        if (!TextUtils.isEmpty(token)) {
            connect(token);
        } else {
            fetchTokenAndConnect(context);
        }
    }

    public static void fetchTokenAndConnect(Context context) {
        // Cancels any request still running, so only the latest response can trigger a connect.
        RxTransformers.unsubscribe(connectionSubscription);
        connectionSubscription = ApiProvider.getUserApi().getImUserToken().compose(RxTransformers.retryTransformer()).subscribe(new ItemCallback<Messages.STR_OBJ>() {
            @Override
            public void onResult(Messages.STR_OBJ responseBody, int transactionId) {
                connectionSubscription = null;
                // A response without a token is ignored, and apart from retryTransformer no
                // further attempt is made.
                if (responseBody != null && responseBody.data != null
                        && !TextUtils.isEmpty(responseBody.data.result)) {
                    // The token is cached before connecting, so a later connectFromCache reuses it
                    // unless it is rejected.
                    UserPrefs.putString(context, AccountManager.getCurrentUser().user_id, responseBody.data.result);
                    RongImManager.connect(responseBody.data.result);
                }
            }
        });
    }

    public static boolean isConnected() {
        // When not CONNECTED this also starts a reconnect but still returns false at once, so true
        // comes only from an established connection.
        if (RongIMClient.getInstance().getCurrentConnectionStatus() !=
                RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            if (appContext != null) {
                connectFromCache(appContext);
            }
            return false;
        } else {
            return true;
        }
    }

    public static void logout() {
        RongIM rongIM = RongIM.getInstance();
        // Logout is skipped when getInstance returns null.
        if (rongIM != null) {
            rongIM.logout();
        }
    }

    public static void sendVideoMessage(VideoBean video, String target) {
        VideoMessage content = new VideoMessage(video);
        Message msg = Message.obtain(target, Conversation.ConversationType.PRIVATE, content);
        // The second argument is the push text. Every callback is empty, so the outcome is not
        // observed here, and the send listener can still block this message.
        RongIM.getInstance().sendMessage(msg, "您收到了一条视频消息", null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    public static void sendRedPacket(String target, String lessonId, long amount) {
        // The amount is stored as given, and RedPacketMessageProvider shows it divided by 100.
        RedPacketMessage content = new RedPacketMessage(lessonId, amount);
        Message msg = Message.obtain(target, Conversation.ConversationType.PRIVATE, content);
        RongIM.getInstance().sendMessage(msg, "您收到了一笔打赏", null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    public static void startPrivateChat(BaseActivity context, String targetId, String title) {
        RongIM.getInstance().startPrivateChat(context, targetId, title);
    }

    public static void sendCallMessage(String target, int reason, long duration) {
        CallMessage content = new CallMessage(reason, duration);
        Message msg = Message.obtain(target, Conversation.ConversationType.PRIVATE, content);
        // The push text is empty, and as with the other sends the callbacks do nothing.
        RongIM.getInstance().sendMessage(msg, "", null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }
        });
    }
}
