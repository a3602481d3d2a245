/*
 * Stand-in for the Agora Signaling SDK. It keeps the login, the joined channels and the pending
 * invites of this client in memory, answers the client's own actions at once ("joined", "left",
 * "sent"), and records every signal the client sends. What a remote peer does (invite, receive,
 * accept, refuse or end an invite, join or leave a channel, message) reaches the client only
 * through the static deliver* calls below, which a test or the start harness makes.
 */
package io.agora;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class NativeAgoraAPI implements IAgoraAPI {

    /** onLogout code: the client asked to log out. */
    public static final int LOGOUT_BY_USER = 101;
    /** onLoginFailed codes. */
    public static final int LOGIN_FAILED_NO_APP_ID = 203;
    public static final int LOGIN_FAILED_TOKEN_WRONG = 206;
    public static final int LOGIN_FAILED_ALREADY_LOGGED_IN = 208;
    /** onChannelLeaved code: the client left by itself. */
    public static final int LEAVE_BY_USER = 0;
    /** Error codes of this stand-in for actions made while offline or outside the channel. */
    public static final int ERROR_NOT_LOGGED_IN = 1;
    public static final int ERROR_NOT_IN_CHANNEL = 2;

    /** A signal this client sent, as the peer side would receive it. */
    public static final class Signal {
        public final String type;
        public final String channel;
        public final String account;
        public final String payload;

        Signal(String type, String channel, String account, String payload) {
            this.type = type;
            this.channel = channel;
            this.account = account;
            this.payload = payload;
        }

        @Override
        public String toString() {
            return type + " channel=" + channel + " account=" + account + " payload=" + payload;
        }
    }

    private static final List<NativeAgoraAPI> ONLINE = new CopyOnWriteArrayList<>();
    private static final AtomicInteger NEXT_UID = new AtomicInteger(1000);
    private static final AtomicInteger NEXT_FD = new AtomicInteger(1);

    private ICallBack callback;
    private boolean started;
    private boolean online;
    private String account;
    private int uid;
    private final Set<String> channels = new HashSet<>();
    /** Invites this client sent and that are still open: channel + "\n" + account. */
    private final Map<String, String> outgoingInvites = new HashMap<>();
    /** Invites this client received and that are still open: channel + "\n" + account. */
    private final Map<String, String> incomingInvites = new HashMap<>();
    private final List<Signal> sent = new ArrayList<>();

    public NativeAgoraAPI() {
    }

    public synchronized void callbackSet(ICallBack callback) {
        this.callback = callback;
    }

    public synchronized void start() {
        started = true;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    /**
     * Ignores deviceId and the two retry settings; the real SDK uses the retry settings to
     * reconnect after a lost connection, which never happens here.
     */
    public void login2(String appId, String account, String token, int uid, String deviceId,
                       int retryTimeInSeconds, int retryCount) {
        int failure = 0;
        int loggedUid;
        int fd = 0;
        synchronized (this) {
            if (appId == null || appId.isEmpty() || account == null || account.isEmpty()) {
                failure = LOGIN_FAILED_NO_APP_ID;
            } else if (token == null || token.isEmpty()) {
                failure = LOGIN_FAILED_TOKEN_WRONG;
            } else if (online) {
                failure = LOGIN_FAILED_ALREADY_LOGGED_IN;
            } else {
                this.account = account;
                this.uid = uid != 0 ? uid : NEXT_UID.getAndIncrement();
                this.online = true;
                fd = NEXT_FD.getAndIncrement();
                ONLINE.add(this);
            }
            loggedUid = this.uid;
        }
        ICallBack cb = callback;
        if (cb == null) {
            return;
        }
        if (failure != 0) {
            cb.onLoginFailed(failure);
        } else {
            cb.onLoginSuccess(loggedUid, fd);
        }
    }

    public void logout() {
        synchronized (this) {
            if (!online) {
                return;
            }
            online = false;
            channels.clear();
            outgoingInvites.clear();
            incomingInvites.clear();
            ONLINE.remove(this);
        }
        ICallBack cb = callback;
        if (cb != null) {
            cb.onLogout(LOGOUT_BY_USER);
        }
    }

    public synchronized int isOnline() {
        return online ? 1 : 0;
    }

    public void channelJoin(String channelID) {
        boolean joined;
        synchronized (this) {
            joined = online;
            if (joined) {
                channels.add(channelID);
                sent.add(new Signal("join", channelID, account, null));
            }
        }
        ICallBack cb = callback;
        if (cb == null) {
            return;
        }
        if (joined) {
            cb.onChannelJoined(channelID);
        } else {
            cb.onChannelJoinFailed(channelID, ERROR_NOT_LOGGED_IN);
        }
    }

    public void channelLeave(String channelID) {
        boolean left;
        synchronized (this) {
            left = channels.remove(channelID);
            if (left) {
                sent.add(new Signal("leave", channelID, account, null));
            }
        }
        ICallBack cb = callback;
        if (left && cb != null) {
            cb.onChannelLeaved(channelID, LEAVE_BY_USER);
        }
    }

    public void channelInviteUser2(String channelID, String account, String extra) {
        boolean sentOk;
        synchronized (this) {
            sentOk = online;
            if (sentOk) {
                outgoingInvites.put(key(channelID, account), extra);
                sent.add(new Signal("invite", channelID, account, extra));
            }
        }
        ICallBack cb = callback;
        if (!sentOk && cb != null) {
            cb.onInviteFailed(channelID, account, 0, ERROR_NOT_LOGGED_IN, extra);
        }
    }

    public void channelInviteAccept(String channelID, String account, int uid) {
        synchronized (this) {
            if (online) {
                incomingInvites.remove(key(channelID, account));
                sent.add(new Signal("accept", channelID, account, null));
            }
        }
    }

    public void channelInviteRefuse(String channelID, String account, int uid, String extra) {
        synchronized (this) {
            if (online) {
                incomingInvites.remove(key(channelID, account));
                sent.add(new Signal("refuse", channelID, account, extra));
            }
        }
    }

    public void channelInviteEnd(String channelID, String account, int uid) {
        boolean ended;
        synchronized (this) {
            ended = online && outgoingInvites.remove(key(channelID, account)) != null;
            if (ended) {
                sent.add(new Signal("end", channelID, account, null));
            }
        }
        ICallBack cb = callback;
        if (ended && cb != null) {
            cb.onInviteEndByMyself(channelID, account, uid);
        }
    }

    public void messageInstantSend(String account, int uid, String msg, String msgID) {
        boolean sentOk;
        synchronized (this) {
            sentOk = online;
            if (sentOk) {
                sent.add(new Signal("instant", null, account, msg));
            }
        }
        ICallBack cb = callback;
        if (cb == null) {
            return;
        }
        if (sentOk) {
            cb.onMessageSendSuccess(msgID);
        } else {
            cb.onMessageSendError(msgID, ERROR_NOT_LOGGED_IN);
        }
    }

    public void messageChannelSend(String channelID, String msg, String msgID) {
        int error = 0;
        synchronized (this) {
            if (!online) {
                error = ERROR_NOT_LOGGED_IN;
            } else if (!channels.contains(channelID)) {
                error = ERROR_NOT_IN_CHANNEL;
            } else {
                sent.add(new Signal("channel", channelID, account, msg));
            }
        }
        ICallBack cb = callback;
        if (cb == null) {
            return;
        }
        if (error == 0) {
            cb.onMessageSendSuccess(msgID);
        } else {
            cb.onMessageSendError(msgID, error);
        }
    }

    // ---- the peer side: what a remote user does, made by tests or the start harness ----

    /** Signals this client has sent since the last call, oldest first. */
    public synchronized List<Signal> takeSent() {
        List<Signal> copy = new ArrayList<>(sent);
        sent.clear();
        return copy;
    }

    /** The client logged in as this account, or null. */
    public static NativeAgoraAPI findOnline(String account) {
        for (NativeAgoraAPI api : ONLINE) {
            if (account != null && account.equals(api.account)) {
                return api;
            }
        }
        return null;
    }

    /** The peer fromAccount invites account into channelID. */
    public static boolean deliverInvite(String account, String channelID, String fromAccount, int fromUid, String extra) {
        NativeAgoraAPI api = findOnline(account);
        if (api == null) {
            return false;
        }
        synchronized (api) {
            api.incomingInvites.put(key(channelID, fromAccount), extra == null ? "" : extra);
        }
        ICallBack cb = api.callback;
        if (cb != null) {
            cb.onInviteReceived(channelID, fromAccount, fromUid, extra);
        }
        return true;
    }

    /** The peer received the invite that account sent it. */
    public static boolean deliverInviteReceived(String account, String channelID, String peerAccount, int peerUid) {
        NativeAgoraAPI api = findOnline(account);
        if (api == null || !api.hasOutgoing(channelID, peerAccount)) {
            return false;
        }
        ICallBack cb = api.callback;
        if (cb != null) {
            cb.onInviteReceivedByPeer(channelID, peerAccount, peerUid);
        }
        return true;
    }

    /** The peer accepted the invite that account sent it. */
    public static boolean deliverInviteAccepted(String account, String channelID, String peerAccount, int peerUid, String extra) {
        return closeInvite(account, true, channelID, peerAccount,
                cb -> cb.onInviteAcceptedByPeer(channelID, peerAccount, peerUid, extra));
    }

    /** The peer refused the invite that account sent it. */
    public static boolean deliverInviteRefused(String account, String channelID, String peerAccount, int peerUid, String extra) {
        return closeInvite(account, true, channelID, peerAccount,
                cb -> cb.onInviteRefusedByPeer(channelID, peerAccount, peerUid, extra));
    }

    /** The peer withdrew the invite it had sent to account. */
    public static boolean deliverInviteEnded(String account, String channelID, String peerAccount, int peerUid, String extra) {
        return closeInvite(account, false, channelID, peerAccount,
                cb -> cb.onInviteEndByPeer(channelID, peerAccount, peerUid, extra));
    }

    /** Takes an open invite (one account sent, or one it received) away and tells its callback. */
    private static boolean closeInvite(String account, boolean outgoing, String channelID, String peerAccount,
                                       java.util.function.Consumer<ICallBack> event) {
        NativeAgoraAPI api = findOnline(account);
        if (api == null) {
            return false;
        }
        synchronized (api) {
            Map<String, String> invites = outgoing ? api.outgoingInvites : api.incomingInvites;
            if (invites.remove(key(channelID, peerAccount)) == null) {
                return false;
            }
        }
        ICallBack cb = api.callback;
        if (cb != null) {
            event.accept(cb);
        }
        return true;
    }

    /** The peer joined channelID: every client in that channel hears of it. */
    public static int deliverChannelUserJoined(String channelID, String peerAccount, int peerUid) {
        return toChannel(channelID, cb -> cb.onChannelUserJoined(peerAccount, peerUid));
    }

    /** The peer left channelID: every client in that channel hears of it. */
    public static int deliverChannelUserLeft(String channelID, String peerAccount, int peerUid) {
        return toChannel(channelID, cb -> cb.onChannelUserLeaved(peerAccount, peerUid));
    }

    /** The peer sent account a peer-to-peer message. */
    public static boolean deliverInstantMessage(String account, String fromAccount, int fromUid, String msg) {
        NativeAgoraAPI api = findOnline(account);
        if (api == null) {
            return false;
        }
        ICallBack cb = api.callback;
        if (cb != null) {
            cb.onMessageInstantReceive(fromAccount, fromUid, msg);
        }
        return true;
    }

    /** The peer sent a message into channelID: every client in that channel receives it. */
    public static int deliverChannelMessage(String channelID, String fromAccount, int fromUid, String msg) {
        return toChannel(channelID, cb -> cb.onMessageChannelReceive(channelID, fromAccount, fromUid, msg));
    }

    /** Tells the callback of every client in channelID; returns how many there are. */
    private static int toChannel(String channelID, java.util.function.Consumer<ICallBack> event) {
        int count = 0;
        for (NativeAgoraAPI api : ONLINE) {
            if (api.inChannel(channelID)) {
                ICallBack cb = api.callback;
                if (cb != null) {
                    event.accept(cb);
                }
                count++;
            }
        }
        return count;
    }

    private synchronized boolean inChannel(String channelID) {
        return channels.contains(channelID);
    }

    private synchronized boolean hasOutgoing(String channelID, String peerAccount) {
        return outgoingInvites.containsKey(key(channelID, peerAccount));
    }

    private static String key(String channelID, String account) {
        return channelID + "\n" + account;
    }
}
