/*
 * Coordinates video calls through a single instance that init creates from the application
 * context, so init must run before the static entry points do anything; the guarded ones do
 * nothing, return false or null, or log a warning until then. Outgoing calls go from callPeer or
 * callRandom to a server request. Its encoded reply is decoded into a channel name and keys, then
 * into a CallSession that signals through tunnelListener, which repeats every call on rongTunnel
 * and agoraTunnel. Incoming invites arrive from either tunnel through the TunnelHost methods,
 * which create, pin or refuse a session. The instance keeps one current session and one pending
 * request, each replaced by the next call.
 */
package com.zalleren.shortvideo.call;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.teldalin.astraealib.Session;
import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.JsonUtils;
import com.teldalin.astraealib.util.Logger;
import com.zalleren.shortvideo.analytics.EventLogger;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.app.ActivityTracker;
import com.zalleren.shortvideo.call.core.AgoraCallSession;
import com.zalleren.shortvideo.call.core.CallController;
import com.zalleren.shortvideo.call.core.CallUi;
import com.zalleren.shortvideo.call.core.RongCallSession;
import com.zalleren.shortvideo.call.tunnel.TunnelHost;
import com.zalleren.shortvideo.call.bean.ChatInfo;
import com.zalleren.shortvideo.call.bean.PeerInfo;
import com.zalleren.shortvideo.call.bean.RandomSelection;
import com.zalleren.shortvideo.im.CommandMessage;
import com.zalleren.shortvideo.im.RongImManager;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.util.DataCodec;
import com.zalleren.shortvideo.util.RxTransformers;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

/**
 * Acts as the TunnelHost for both tunnels, so their invites, answers and ended sessions all come
 * back to showIncomingCall and removeSession on this one object.
 */
public class CallManager implements TunnelHost {

    /**
     * Reports how starting a call went: true with "OK" once a session has started, otherwise false
     * with the server's message or a fixed text.
     */
    public interface ResultCallback {

        void onResult(boolean success, String description);
    }

    /**
     * Application context, taken in the constructor so the long-lived singleton does not keep an
     * Activity.
     */
    protected final Context context;
    /**
     * Set once by init and never cleared in this class.
     */
    protected static CallManager instance;
    /**
     * The current call, or null; overwritten by each started or received call and cleared by
     * removeSession only when its owning tunnel ends it.
     */
    protected CallSession session;
    /**
     * The pending server call request; each new request first unsubscribes the previous one
     * through RxTransformers.
     */
    protected Subscription request;
    /**
     * One of the two signalling tunnels; connect, logout and isConnected use only this one.
     */
    protected final AgoraCallSession rongTunnel;
    /**
     * The other tunnel; it alone receives command messages through onCommand.
     */
    protected final RongCallSession agoraTunnel;

    // Outgoing signals are sent on both tunnels at once.
    protected final CallController tunnelListener = new CallController() {

        // Each override calls rongTunnel first, then agoraTunnel, with the same arguments; a
        // session holding this listener is recognised by isTunnel(tunnelListener) until
        // showIncomingCall swaps in the tunnel that answered.
        @Override
        public void startSession(CallUi ui, String channelId, String action) {
            rongTunnel.startSession(ui, channelId, action);
            agoraTunnel.startSession(ui, channelId, action);
        }

        @Override
        public void invite(String action) {
            rongTunnel.invite(action);
            agoraTunnel.invite(action);
        }

        @Override
        public void acceptInvite() {
            rongTunnel.acceptInvite();
            agoraTunnel.acceptInvite();
        }

        @Override
        public void refuseInvite() {
            rongTunnel.refuseInvite();
            agoraTunnel.refuseInvite();
        }

        @Override
        public void endInvite() {
            rongTunnel.endInvite();
            agoraTunnel.endInvite();
        }

        @Override
        public void leaveChannel() {
            rongTunnel.leaveChannel();
            agoraTunnel.leaveChannel();
        }

        @Override
        public void sendMessage2(String message) {
            rongTunnel.sendMessage2(message);
            agoraTunnel.sendMessage2(message);
        }

        @Override
        public void respond() {
            rongTunnel.respond();
            agoraTunnel.respond();
        }

        @Override
        public void rejectInvite(String channelId, String caller, String data) {
            rongTunnel.rejectInvite(channelId, caller, data);
            agoraTunnel.rejectInvite(channelId, caller, data);
        }
    };

    /**
     * Called only from init; both tunnels get this object as their host, so their callbacks land
     * in showIncomingCall and removeSession.
     */
    protected CallManager(Context context) {
        this.context = context.getApplicationContext();
        rongTunnel = new AgoraCallSession(this.context, this);
        agoraTunnel = new RongCallSession(this);
    }

    /**
     * Only the first call creates the instance; later calls, even with another context, keep it.
     */
    public static void init(Context context) {
        if (CallManager.instance == null) {
            CallManager.instance = new CallManager(context);
        }
    }

    /**
     * Logs in again on rongTunnel only; before init it logs a warning, guarded by level 2, and
     * does nothing.
     */
    public static void connect() {
        if (CallManager.instance != null) {
            CallManager.instance.rongTunnel.relogin();
        } else {
            if (Logger.isLevelEnabled(2)) {
                Logger.logWarnForClass(CallManager.class, "CallManager is not initialized");
            }
        }
    }

    /**
     * Logs out of rongTunnel only, with a log line of Session.userId guarded by level 3.
     */
    public static void logout() {
        if (CallManager.instance != null) {
            if (Logger.isLevelEnabled(3)) {
                Logger.logDebugForClass(CallManager.class, "logout userId=" + Session.userId);
            }
            CallManager.instance.rongTunnel.logout();
        } else {
            if (Logger.isLevelEnabled(2)) {
                Logger.logWarnForClass(CallManager.class, "CallManager is not initialized");
            }
        }
    }

    /**
     * Reports rongTunnel's online state, and false before init.
     */
    public static boolean isConnected() {
        return CallManager.instance != null && CallManager.instance.rongTunnel.isOnline();
    }

    /**
     * A kick for any channel other than the current session's is ignored, so one aimed at an
     * earlier call has no effect.
     */
    public static void kickOut(String channelId) {
        if (CallManager.instance != null && CallManager.instance.session != null) {
            if (TextUtils.equals(CallManager.instance.session.getChannel(), channelId)) {
                CallManager.instance.session.kickOut();
            }
        }
    }

    /**
     * Command messages go only to agoraTunnel and are dropped before init.
     */
    public static void onCommand(CommandMessage command) {
        if (CallManager.instance != null) {
            CallManager.instance.agoraTunnel.onCommand(command);
        }
    }

    /**
     * Overwrites the current session and sends the invite at once; the first PeerInfo becomes the
     * session's peer and the second its self, so callers pass the remote user first.
     */
    protected void startSession(CallDefs.CallMode callType, String channelId, PeerInfo caller, PeerInfo callee) {
        this.session = new CallSession(this.context, this.tunnelListener, channelId, caller, callee, callType);
        this.session.sendInvite();
    }

    /**
     * Returns the current session typed as CallDefs, or null when there is none or before init.
     */
    public static CallDefs getSession() {
        if (CallManager.instance != null) {
            return CallManager.instance.session;
        }
        return null;
    }

    /**
     * Wraps the callee fields in a PeerInfo with the four-argument constructor and goes through
     * callPeer.
     */
    public static void callUser(String userId, String userNo, String nickName, String avatar, ResultCallback callback) {
        PeerInfo callee = new PeerInfo(userId, userNo, nickName, avatar);
        CallManager.callPeer(callee, callback);
    }

    public static void callPeer(PeerInfo callee, ResultCallback callback) {
        // Calling oneself fails before any network work.
        if (TextUtils.equals(AccountManager.getCurrentUser().user_id, callee.userId)) {
            callback.onResult(false, "不能跟自己视频哦");
        } else {
            // An offline rongTunnel triggers a relogin, but the call fails only if RongImManager
            // also reports no connection; otherwise it proceeds without waiting for the relogin.
            if (CallManager.instance != null && !CallManager.instance.rongTunnel.isOnline()) {
                CallManager.instance.rongTunnel.relogin();
                if (!RongImManager.isConnected()) {
                    callback.onResult(false, "未连接到视频聊天服务器，请稍后重试");
                    return;
                }
            }
            // The caller's PeerInfo is built from the signed-in user; its secret is filled in
            // later from the server reply.
            UserInfo userInfo = AccountManager.getCurrentUser();
            PeerInfo callerInfo = new PeerInfo(userInfo.user_id, userInfo.user_no, userInfo.nickname, userInfo.avatar, "", userInfo.role_id, userInfo.gender);
            CallManager.instance.requestCall(callee, callerInfo, callback);
        }
    }

    /**
     * Same connection check as callPeer but no self-call check, since the callee comes from the
     * server reply.
     */
    public static void callRandom(RandomSelection randomSelection, ResultCallback callback) {
        if (CallManager.instance != null && !CallManager.instance.rongTunnel.isOnline()) {
            CallManager.instance.rongTunnel.relogin();
            if (!RongImManager.isConnected()) {
                callback.onResult(false, "未连接到视频聊天服务器，请稍后重试");
                return;
            }
        }
        UserInfo userInfo = AccountManager.getCurrentUser();
        PeerInfo callerInfo = new PeerInfo(userInfo.user_id, userInfo.user_no, userInfo.nickname, userInfo.avatar, "", userInfo.role_id, userInfo.gender);
        CallManager.instance.requestRandomCall(randomSelection, callerInfo, callback);
    }

    /**
     * Drops the pending request held in request; the current session, if any, is untouched.
     */
    public static void cancelRequest() {
        if (CallManager.instance != null) {
            RxTransformers.unsubscribe(CallManager.instance.request);
        }
    }

    protected void requestRandomCall(RandomSelection randomSelection, final PeerInfo callerInfo, final ResultCallback callback) {
        // Unsubscribing first keeps at most one request in request.
        RxTransformers.unsubscribe(this.request);
        this.request = CallApi.requestRandomSelection(randomSelection, new ItemCallback<Messages.STR_OBJ>() {
            @Override
            public void onResult(Messages.STR_OBJ response, int state) {
                if (response != null) {
                    // Only code 10000 with a non-null result counts; any other reply hands the
                    // server's message to the callback.
                    if (response.data != null && response.data.result != null && response.code == 10000) {
                        // The result is an encoded string that DataCodec turns into JSON text
                        // before parsing.
                        String json = DataCodec.decode(response.data.result);
                        try {
                            JSONObject json2 = new JSONObject(json);
                            int eventType = json2.optInt("eventType");

                            // Only eventType 101 starts a call; any other value leaves the
                            // callback uncalled.
                            if (eventType == 101) {
                                JSONObject result = json2.optJSONObject("result");

                                // The caller's freeDuration is the random_info duration when its
                                // limit is above 0, else 0; e.g. limit 2 and duration 30 give 30,
                                // limit 0 gives 0. It travels to the callee inside the invite
                                // JSON.
                                if (AccountManager.getCurrentUser().random_info != null) {
                                    callerInfo.freeDuration = AccountManager.getCurrentUser().random_info.limit > 0 ? AccountManager.getCurrentUser().random_info.duration : 0;
                                }
                                // The callee comes from the calledUser JSON; channelKey becomes
                                // the peer's secret, which getSecret returns, and targetChannelKey
                                // the caller's own.
                                PeerInfo calleeInfo = JsonUtils.fromJson(result.optString("calledUser"), PeerInfo.class);
                                calleeInfo.secret = result.optString("channelKey");
                                callerInfo.secret = result.optString("targetChannelKey");
                                String channelName = result.optString("channelName");
                                // Random calls start without opening CallActivity, unlike
                                // requestCall.
                                CallManager.this.startSession(CallDefs.CallMode.RANDOM, channelName, calleeInfo, callerInfo);
                                callback.onResult(true, "OK");
                            }
                        } catch (JSONException e) {
                            // Text that does not parse as JSON fails the call with a fixed
                            // message.
                            callback.onResult(false, "呼叫失败");
                            e.printStackTrace();
                        }
                    } else {
                        callback.onResult(false, response.message);
                    }
                } else {
                    callback.onResult(false, "呼叫失败");
                }
            }
        });
    }

    /**
     * Handles the reply like requestRandomCall without the free-duration step, then starts a
     * NORMAL session and opens CallActivity.
     */
    protected void requestCall(final PeerInfo calleeInfo, final PeerInfo callerInfo, final ResultCallback callback) {
        RxTransformers.unsubscribe(this.request);
        this.request = CallApi.startRandomCall(CallApi.buildRandomParams("", callerInfo.userId, callerInfo.userNo, calleeInfo.userId, calleeInfo.userNo), new ItemCallback<Messages.STR_OBJ>() {
            @Override
            public void onResult(Messages.STR_OBJ response, int state) {
                if (response != null) {
                    if (response.data != null && response.data.result != null && response.code == 10000) {
                        String json = DataCodec.decode(response.data.result);
                        try {
                            JSONObject json2 = new JSONObject(json);
                            int eventType = json2.optInt("eventType");

                            if (eventType == 101) {
                                JSONObject result = json2.optJSONObject("result");
                                calleeInfo.secret = result.optString("channelKey");
                                callerInfo.secret = result.optString("targetChannelKey");
                                String channelName = result.optString("channelName");
                                CallManager.this.startSession(CallDefs.CallMode.NORMAL, channelName, calleeInfo, callerInfo);
                                // FLAG_ACTIVITY_NEW_TASK is required because context is the
                                // application context, not an Activity.
                                CallManager.this.context.startActivity(new Intent(CallManager.this.context, CallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                callback.onResult(true, "OK");
                            }
                        } catch (JSONException e) {
                            callback.onResult(false, "呼叫失败");
                            e.printStackTrace();
                        }
                    } else {
                        callback.onResult(false, response.message);
                    }
                } else {
                    callback.onResult(false, "呼叫失败");
                }
            }
        });
    }

    protected void handleIncomingCall(CallController tunnel, String channelId, String caller) {
        // The local user becomes self and the parsed invite JSON, the PeerInfo the caller sent in
        // sendInvite, becomes peer.
        UserInfo userInfo = AccountManager.getCurrentUser();
        PeerInfo self = new PeerInfo(userInfo.user_id, userInfo.user_no, userInfo.nickname, userInfo.avatar,
                "", userInfo.role_id, userInfo.gender);
        PeerInfo callerInfo = JsonUtils.fromJson(caller, PeerInfo.class);
        CallDefs.CallMode callMode;
        // The mode comes from the callType name the caller set in sendInvite; a null or unknown
        // name makes valueOf throw, and the call falls back to NORMAL.
        try {
            callMode = CallDefs.CallMode.valueOf(callerInfo.callType);
        } catch (Exception ex) {
            ex.printStackTrace();
            callMode = CallDefs.CallMode.NORMAL;
        }
        // Unlike outgoing calls, the session is bound to the tunnel the invite came on, not to
        // tunnelListener, so removeSession from that tunnel can clear it.
        this.session = new CallSession(this.context, tunnel, channelId, callerInfo, self, callMode);
        Intent intent = new Intent(this.context, CallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // CallActivity is launched through a one-shot PendingIntent; a failed send is only
        // printed, and the session stays in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        try {
            pendingIntent.send(this.context, 0, intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Synchronized with removeSession, so callbacks from both tunnels read and write session one
     * at a time.
     */
    @Override
    public synchronized void showIncomingCall(CallController tunnel, String channelId, String caller, String callee) {
        if (callee == null) {
            // The peer answered on one tunnel: keep that one and end the invite on the other.
            if (this.session != null && this.session.isTunnel(tunnelListener)) {
                this.session.setTunnel(tunnel);
                // The tunnel that did not answer gets endInvite, and an analytics event records
                // which one was kept.
                if (this.rongTunnel == tunnel) {
                    this.agoraTunnel.endInvite();
                    EventLogger.logEvent("AgoraTunnel");
                } else {
                    this.rongTunnel.endInvite();
                    EventLogger.logEvent("RongTunnel");
                }
            }
        } else {
            Activity activity = ActivityTracker.getInstance().getCurrentActivity();
            // A new invite is taken only when no call is live and CallActivity is not in front;
            // e.g. a null session while CallActivity is current goes to the busy branch.
            if ((this.session == null || this.session.getState() == CallDefs.CallState.CLOSED) && !(activity != null && activity instanceof CallActivity)) {
                // The callee string is what handleIncomingCall parses as the caller's PeerInfo;
                // respond then replies on the same tunnel.
                handleIncomingCall(tunnel, channelId, callee);
                tunnel.respond();
            } else {
                // Invites for the current channel are ignored, so the same invite arriving on the
                // second tunnel is not refused; any other channel gets a type-1 ChatInfo carrying
                // BUSYING.
                if (this.session == null || !this.session.getChannel().equals(channelId)) {
                    tunnel.rejectInvite(channelId, caller,
                            JsonUtils.toJson(new ChatInfo(1, channelId, CallDefs.CallEvent.BUSYING.name())));
                }
            }
        }
    }

    @Override
    public synchronized void removeSession(CallController tunnel) {
        if (this.session != null && this.session.isTunnel(tunnel)) {
            this.session = null;
        }
    }
}
