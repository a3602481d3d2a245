/*
 * Stand-in for RongCloud IMLib 2.x (RongIMClient). There is no IM server: the connection, the
 * conversations and their messages live in this process's memory, kept apart per signed-in user. A
 * send stores the message and calls back; an arrival from a peer comes only through this stand-in's
 * own delivery call, deliver(), which a test or the start harness makes; kickedOffline() plays
 * another device signing in with the same account.
 *
 * Tokens: the stand-in reads the user id from the token, as the text before its first '@'
 * ("userId@anything"). A token without one is rejected through onTokenIncorrect(). Callbacks
 * arrive on the main thread.
 */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RongIMClient {

    /**
     * Only a handful of IMLib's error codes exist in this stub; the real enum has many more, so
     * code naming any other constant will not compile against it.
     */
    public enum ErrorCode {
        UNKNOWN(-1, "unknown error"),
        PARAMETER_ERROR(33003, "parameter error"),
        RC_NET_CHANNEL_INVALID(30001, "not connected"),
        RC_CONN_NOT_INITIALIZED(33001, "client not initialized"),
        RC_CONN_USER_OR_PASSWD_ERROR(31004, "token incorrect"),
        REJECTED_BY_BLACKLIST(405, "rejected by blacklist");

        private final int code;
        private final String message;

        ErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    /** onSuccess gets the signed-in user's id. */
    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface ConnectionStatusListener {
        /**
         * These are only some of IMLib's connection statuses; the real enum has more states than
         * these six.
         */
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "network unavailable"),
            CONNECTED(0, "connected"),
            CONNECTING(1, "connecting"),
            DISCONNECTED(2, "disconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "signed in on another device"),
            TOKEN_INCORRECT(31004, "token incorrect");

            private final int code;
            private final String message;

            ConnectionStatus(int code, String message) {
                this.code = code;
                this.message = message;
            }

            public int getValue() {
                return code;
            }

            public String getMessage() {
                return message;
            }
        }

        void onChanged(ConnectionStatus connectionStatus);
    }

    public interface OnReceiveMessageListener {
        /** @param left how many messages of the same batch are still to come */
        boolean onReceived(Message message, int left);
    }

    /** One conversation of one user: its summary and its stored messages, oldest first. */
    private static final class ChatThread {
        final Conversation conversation;
        final List<Message> messages = new ArrayList<>();

        ChatThread(Conversation conversation) {
            this.conversation = conversation;
        }
    }

    /** What one signed-in user has locally. */
    private static final class UserStore {
        final Map<String, ChatThread> threads = new LinkedHashMap<>();
        final Set<String> blacklist = new HashSet<>();
    }

    private static final RongIMClient INSTANCE = new RongIMClient();

    private Context context;
    private String appKey;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private String currentUserId;
    private ConnectionStatusListener connectionStatusListener;
    private OnReceiveMessageListener receiveMessageListener;
    private final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();
    private final Map<String, UserStore> stores = new HashMap<>();
    private final List<Runnable> storeObservers = new CopyOnWriteArrayList<>();
    private int lastMessageId;
    private Handler mainHandler;

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Only the application context and app key are kept; nothing else is set up, whereas IMLib's
     * init starts its client and its link to the IM service.
     */
    public static void init(Context context, String appKey) {
        synchronized (INSTANCE) {
            INSTANCE.context = context.getApplicationContext();
            INSTANCE.appKey = appKey;
        }
    }

    /** A message content class must carry a MessageTag; its wire name then maps to it. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            // IMLib reports a missing MessageTag with its checked AnnotationNotFoundException;
            // this stub throws an unchecked IllegalArgumentException instead.
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        synchronized (INSTANCE) {
            INSTANCE.messageTypes.put(tag.value(), type);
        }
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        synchronized (INSTANCE) {
            INSTANCE.connectionStatusListener = listener;
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        synchronized (INSTANCE) {
            INSTANCE.receiveMessageListener = listener;
        }
    }

    public static void connect(String token, final ConnectCallback callback) {
        INSTANCE.doConnect(token, callback);
    }

    private void doConnect(String token, final ConnectCallback callback) {
        final String userId;
        synchronized (this) {
            if (context == null || TextUtils.isEmpty(appKey)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(ErrorCode.RC_CONN_NOT_INITIALIZED);
                        }
                    }
                });
                return;
            }
            int at = token == null ? -1 : token.indexOf('@');
            if (at <= 0) {
                setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onTokenIncorrect();
                        }
                    }
                });
                return;
            }
            userId = token.substring(0, at);
            setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
            currentUserId = userId;
            if (!stores.containsKey(userId)) {
                stores.put(userId, new UserStore());
            }
            setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(userId);
                }
            }
        });
        notifyStoreChanged();
    }

    public synchronized ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    /** Disconnects and forgets the signed-in user; the user's local messages stay for next time. */
    public void logout() {
        synchronized (this) {
            currentUserId = null;
            setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        }
        notifyStoreChanged();
    }

    /**
     * Stand-in's own call: another device signs in with this account, so this one is dropped
     * and told so through the connection status listener.
     */
    public void kickedOffline() {
        synchronized (this) {
            if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                return;
            }
            currentUserId = null;
            setStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        }
        notifyStoreChanged();
    }

    /** Call with the lock held; the listener hears of it on the main thread. */
    private void setStatus(final ConnectionStatusListener.ConnectionStatus newStatus) {
        if (status == newStatus) {
            return;
        }
        status = newStatus;
        final ConnectionStatusListener listener = connectionStatusListener;
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onChanged(newStatus);
                }
            });
        }
    }

    /**
     * The stored messages of a conversation older than oldestMessageId (-1: from the newest on),
     * at most count of them, newest first.
     */
    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count) {
        List<Message> result = new ArrayList<>();
        UserStore store = currentStore();
        if (store == null) {
            return result;
        }
        ChatThread thread = store.threads.get(key(type, targetId));
        if (thread == null) {
            return result;
        }
        for (int i = thread.messages.size() - 1; i >= 0 && result.size() < count; i--) {
            Message message = thread.messages.get(i);
            if (oldestMessageId <= 0 || message.getMessageId() < oldestMessageId) {
                result.add(message);
            }
        }
        return result;
    }

    /** The signed-in user's conversations, latest activity first. */
    public synchronized List<Conversation> getConversationList() {
        List<Conversation> result = new ArrayList<>();
        UserStore store = currentStore();
        if (store == null) {
            return result;
        }
        for (ChatThread thread : store.threads.values()) {
            result.add(thread.conversation);
        }
        Collections.sort(result, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return result;
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        synchronized (this) {
            UserStore store = currentStore();
            ChatThread thread = store == null ? null : store.threads.get(key(type, targetId));
            if (thread == null || thread.conversation.getUnreadMessageCount() == 0) {
                return;
            }
            thread.conversation.setUnreadMessageCount(0);
        }
        notifyStoreChanged();
    }

    /**
     * Stores the message (unless its tag says it is not persisted) and reports it sent; with no
     * connection it is stored as failed and the callback gets the error.
     */
    public void sendMessage(final Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        // pushContent and pushData are ignored here; IMLib uses them for the push notification
        // that a recipient who is not online receives.
        final ErrorCode error;
        synchronized (this) {
            if (message == null || message.getContent() == null || TextUtils.isEmpty(message.getTargetId())) {
                error = ErrorCode.PARAMETER_ERROR;
            } else if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                error = ErrorCode.RC_NET_CHANNEL_INVALID;
            } else {
                error = null;
            }
            if (error != ErrorCode.PARAMETER_ERROR) {
                message.setMessageId(++lastMessageId);
                message.setMessageDirection(Message.MessageDirection.SEND);
                message.setSenderUserId(currentUserId);
                message.setSentTime(System.currentTimeMillis());
                message.setSentStatus(error == null ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
                UserStore store = currentStore();
                if (store != null) {
                    store(store, message, false);
                }
            }
        }
        if (callback != null && error != ErrorCode.PARAMETER_ERROR) {
            callback.onAttached(message);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (error == null) {
                    callback.onSuccess(message);
                } else {
                    callback.onError(message, error);
                }
            }
        });
        notifyStoreChanged();
    }

    /**
     * Stand-in's own delivery call: a peer's private message arrives for the signed-in user. The
     * body goes through its wire form (encode, then the registered type's byte[] constructor) as
     * it would from the server. Returns false when it is not taken (no connection, or the sender
     * is on the blacklist).
     */
    public boolean deliver(String senderUserId, MessageContent content) {
        final Message message = new Message();
        final OnReceiveMessageListener listener;
        synchronized (this) {
            UserStore store = currentStore();
            if (store == null || status != ConnectionStatusListener.ConnectionStatus.CONNECTED
                    || store.blacklist.contains(senderUserId)) {
                return false;
            }
            message.setConversationType(Conversation.ConversationType.PRIVATE);
            message.setTargetId(senderUserId);
            message.setContent(decode(content));
            message.setMessageId(++lastMessageId);
            message.setMessageDirection(Message.MessageDirection.RECEIVE);
            message.setSenderUserId(senderUserId);
            message.setSentTime(System.currentTimeMillis());
            message.setReceivedTime(System.currentTimeMillis());
            message.setSentStatus(Message.SentStatus.SENT);
            store(store, message, true);
            listener = receiveMessageListener;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Always 0 in this stub, since each delivery is a single message; with IMLib,
                    // left can be above 0 while a batch, such as messages missed while offline, is
                    // still arriving.
                    listener.onReceived(message, 0);
                }
            }
        });
        notifyStoreChanged();
        return true;
    }

    public void addToBlacklist(String userId, OperationCallback callback) {
        changeBlacklist(userId, true, callback);
    }

    public void removeFromBlacklist(String userId, OperationCallback callback) {
        changeBlacklist(userId, false, callback);
    }

    public synchronized boolean isInBlacklist(String userId) {
        UserStore store = currentStore();
        return store != null && store.blacklist.contains(userId);
    }

    private void changeBlacklist(String userId, boolean add, final OperationCallback callback) {
        final ErrorCode error;
        synchronized (this) {
            UserStore store = currentStore();
            if (TextUtils.isEmpty(userId)) {
                error = ErrorCode.PARAMETER_ERROR;
            } else if (store == null || status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                error = ErrorCode.RC_NET_CHANNEL_INVALID;
            } else {
                error = null;
                if (add) {
                    store.blacklist.add(userId);
                } else {
                    store.blacklist.remove(userId);
                }
            }
        }
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (error == null) {
                        callback.onSuccess();
                    } else {
                        callback.onError(error);
                    }
                }
            });
        }
    }

    /** For IMKit's screens: run when conversations, messages or the connection change. */
    public void addStoreObserver(Runnable observer) {
        storeObservers.add(observer);
    }

    public void removeStoreObserver(Runnable observer) {
        storeObservers.remove(observer);
    }

    public void notifyStoreChanged() {
        for (final Runnable observer : storeObservers) {
            post(observer);
        }
    }

    private UserStore currentStore() {
        return currentUserId == null ? null : stores.get(currentUserId);
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + ":" + targetId;
    }

    private void store(UserStore store, Message message, boolean incoming) {
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        int flag = tag == null ? MessageTag.ISPERSISTED : tag.flag();
        if ((flag & MessageTag.ISPERSISTED) == 0) {
            return;
        }
        String key = key(message.getConversationType(), message.getTargetId());
        ChatThread thread = store.threads.get(key);
        if (thread == null) {
            thread = new ChatThread(Conversation.obtain(message.getConversationType(), message.getTargetId(), null));
            store.threads.put(key, thread);
        }
        thread.messages.add(message);
        Conversation conversation = thread.conversation;
        conversation.setLatestMessage(message.getContent());
        conversation.setObjectName(message.getObjectName());
        conversation.setSenderUserId(message.getSenderUserId());
        conversation.setSentTime(message.getSentTime());
        if (incoming && (flag & MessageTag.ISCOUNTED) != 0) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
    }

    /** Rebuilds the body from its bytes when its type is registered, as the server's copy would be. */
    private MessageContent decode(MessageContent content) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        Class<? extends MessageContent> type = tag == null ? null : messageTypes.get(tag.value());
        byte[] data = content.encode();
        if (type == null || data == null) {
            return content;
        }
        try {
            Constructor<? extends MessageContent> constructor = type.getConstructor(byte[].class);
            return constructor.newInstance((Object) data);
        } catch (ReflectiveOperationException e) {
            return content;
        }
    }

    private void post(Runnable runnable) {
        Handler handler;
        synchronized (this) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            handler = mainHandler;
        }
        handler.post(runnable);
    }
}
