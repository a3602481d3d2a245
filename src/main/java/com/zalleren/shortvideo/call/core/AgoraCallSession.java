/*
 * Drives one-to-one calls over the Agora signaling SDK. The outgoing methods act on the call
 * record held by the base class. The SDK's callbacks on this object match events against that
 * record's channel or peer account, then report them to the record's CallUi and to the
 * CallManager. Construction registers the callbacks and starts the native client on a new thread;
 * login runs later, from relogin or from the retry paths in onLogout and onLoginFailed. The login
 * token comes from AppConfig, then the per-user UserPrefs cache, then a CallApi fetch, and both
 * caches are updated.
 */
package com.zalleren.shortvideo.call.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.teldalin.astraealib.Session;
import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.Logger;
import com.teldalin.astraealib.util.UserPrefs;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.call.CallApi;
import com.zalleren.shortvideo.state.AppConfig;
import com.zalleren.shortvideo.model.entity.Messages;

import io.agora.IAgoraAPI;
import io.agora.NativeAgoraAPI;

/**
 * Agora sdk封装
 */

public class AgoraCallSession extends CallSessionBase implements IAgoraAPI.ICallBack {
    /**
     * One native client per instance; every SDK call and callback of this session goes through it,
     * and StartLoginRunnable reaches it directly to start it.
     */
    protected final NativeAgoraAPI api;
    protected final Context context;
    /**
     * Channel message that respond sends and that onMessageChannelReceive must match exactly
     * before it raises an incoming-call prompt.
     */
    protected final String respondKeyword = "RESPOND";

    public AgoraCallSession(Context context, CallManager manager) {
        super(manager);
        // The application context is kept rather than the given one, so this long-lived object
        // does not hold on to an Activity.
        this.context = context.getApplicationContext();
        api = new NativeAgoraAPI();
        // Callbacks are set before start runs on the new thread, so early SDK events still reach
        // this object.
        api.callbackSet(this);

        Thread thread = new Thread(StartLoginRunnable.create(this));
        thread.start();
    }

    @Override
    public void invite(String userId) {
        // With no record from startSession these calls do nothing; the same guard protects every
        // method here that reads session.
        if (session != null) {
            // Sends the invite for the record's channel and account with userId as third argument,
            // then joins the channel so the caller waits inside it.
            api.channelInviteUser2(session.channel, session.account, userId);
            api.channelJoin(session.channel);
        }

    }

    @Override
    public void acceptInvite() {
        if (session != null) {
            api.channelInviteAccept(session.channel, session.account, 0);
            // Accepting alone does not enter the call; joining the channel is what later lets
            // onChannelUserJoined see the peer.
            api.channelJoin(session.channel);
        }

    }

    @Override
    public void refuseInvite() {
        if (session != null) {
            api.channelInviteRefuse(session.channel, session.account, 0, null);
            // Refusing ends this side's part in the call, so the record is dropped and the manager
            // is told through clearSession.
            clearSession();
        }
    }

    @Override
    public void endInvite() {
        if (session != null) {
            api.channelInviteEnd(session.channel, session.account, 0);
            clearSession();
        }

    }

    @Override
    public void leaveChannel() {
        if (session != null) {
            // clearSession runs at once, so when onChannelLeaved arrives for this channel the
            // record is already null and removeSession is not called a second time.
            api.channelLeave(session.channel);
            clearSession();
        }
    }

    @Override
    public void sendMessage2(String text) {
        if (session != null) {
            // The current time in milliseconds serves as the message id, the value later logged by
            // onMessageSendSuccess or onMessageSendError.
            api.messageInstantSend(session.account, 0, text, String.valueOf(System.currentTimeMillis()));
        }
    }

    @Override
    public void respond() {
        if (session != null) {
            // On the peer's side onMessageChannelReceive turns this keyword into a
            // showIncomingCall; the account is passed as third argument.
            api.messageChannelSend(session.channel, respondKeyword, session.account);
        }
    }

    /**
     * Works without a record, so an invite can be declined from its channel and account alone; the
     * details text reaches the caller as an instant message before the refusal is sent.
     */
    @Override
    public void rejectInvite(String channel, String account, String details) {
        api.messageInstantSend(account, 0, details, String.valueOf(System.currentTimeMillis()));
        api.channelInviteRefuse(channel, account, 0, null);
    }

    public void relogin(){
        login();
    }

    public void logout(){
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "logout userId=" + Session.userId);
        }
        api.logout();
    }

    public boolean isOnline(){
        // The native call returns an int, and only 1 counts as online.
        return api.isOnline() == 1;
    }


    /**
     * Example: if AppConfig.agoraToken is empty but UserPrefs holds "t" for Session.userId, "t" is
     * copied into AppConfig and login2 runs at once; if both are empty, login waits for the
     * CallApi fetch.
     */
    protected void login() {
        // memory first, then the per-user cache, else fetch a new token
        String token = AppConfig.agoraToken;
        if (TextUtils.isEmpty(token)) {
            token = UserPrefs.getAgoraToken(context, Session.userId);
        }
        if (TextUtils.isEmpty(token)) {
            CallApi.fetchMessages(new ItemCallback<Messages.STR_OBJ>() {
                @Override
                public void onResult(Messages.STR_OBJ item, int responseCode) {
                    // If the fetch yields no result, the callback does nothing, so no login is
                    // attempted on this path until login is called again.
                    if (item != null && item.data != null && item.data.result != null) {
                        if (Logger.isLevelEnabled(Log.DEBUG)) {
                            Logger.logDebugForClass(com.zalleren.shortvideo.call.CallManager.class, "login userId=" + Session.userId + "; token received");
                        }
                        // The fetched token is stored both in memory and per user, so the next
                        // login skips the fetch.
                        AppConfig.agoraToken = item.data.result;
                        UserPrefs.setAgoraToken(context, Session.userId, item.data.result);

                        // Same arguments as the cached branch below except for the token; the app
                        // key comes from a string resource.
                        api.login2(context.getString(R.string.agora_key), Session.userId, item.data.result, 0, "",
                                10, 3);
                    }
                }
            });
        } else {
            AppConfig.agoraToken = token;
            if (Logger.isLevelEnabled(Log.DEBUG)) {
                Logger.logDebugForClass(com.zalleren.shortvideo.call.CallManager.class, "login userId=" + Session.userId + "; token in cache");
            }
            api.login2(context.getString(R.string.agora_key), Session.userId, token, 0, "",
                    10, 3);
        }
    }

    @Override
    public void onReconnecting(int i) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "onReconnecting retry=" + i);
        }
    }

    @Override
    public void onReconnected(int i) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "onReconnected fd=" + i);
        }
    }

    @Override
    public void onLoginSuccess(int i, int i1) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "onLoginSuccess uid=" + i + "; fd=" + i1);
        }
    }

    @Override
    public void onLogout(int i) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "onLogout ecode=" + i);
        }
        // Each listed code logs in again with whatever token is cached; any other code is only
        // logged.
        switch (i){
            case 100:
            case 102:
            case 104:
            case 106:
            case 107:
            case 1000:
            case 1001:
            case 1002:
                login();
                break;
            // Code 105 clears both token caches first, so login falls through to a CallApi fetch
            // for a new token.
            case 105:
                // drop the cached token before logging in again
                AppConfig.agoraToken = null;
                UserPrefs.setAgoraToken(context, Session.userId, null);
                login();
                break;
        }
    }

    @Override
    public void onLoginFailed(int i) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "onLoginFailed ecode=" + i);
        }
        // Same pattern as onLogout: the listed codes retry with the cached token, 204 and 206
        // force a fresh fetch, and any other code is ignored.
        switch (i) {
            case 200:
            case 201:
            case 202:
            case 205:
            case 1000:
            case 1001:
            case 1002:
                login();
                break;
            case 204:
            case 206:
                // drop the cached token before logging in again
                UserPrefs.setAgoraToken(context, Session.userId, null);
                AppConfig.agoraToken = null;
                login();
                break;
        }
    }

    @Override
    public void onChannelJoined(String s) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "onChannelJoined channel=" + s);
        }
    }

    @Override
    public void onChannelJoinFailed(String s, int i) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "onChannelJoinFailed channel=" + s + "; ecode=" + i);
        }
        // Only a failure for the current record's channel ends the call; failures for other
        // channels are ignored.
        if (session != null && session.channel.equals(s)) {
            session.ui.onEnded();
            clearSession();
        }
    }

    @Override
    public void onChannelLeaved(String s, int i) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "onChannelLeaved channel=" + s + "; ecode=" + i);
        }
        if (session != null && session.channel.equals(s)) {
            // Clears the record and tells the manager but, unlike onChannelJoinFailed, does not
            // call the UI.
            session = null;
            manager.removeSession(this);
        }
    }

    @Override
    public void onChannelUserJoined(String s, int i) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "onChannelUserJoined account=" + s + "; uid=" + i);
        }
        // The peer joining the channel is what raises the call prompt on this side, with no extra
        // data.
        if (session != null && session.account.equals(s)) {
            manager.showIncomingCall(this, session.channel, session.account, null);
        }
    }

    @Override
    public void onChannelUserLeaved(String s, int i) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "onChannelUserLeaved account=" + s + "; uid=" + i);
        }
        // The peer leaving ends the call: the UI is told, then the record is dropped and removed
        // from the manager, the same steps clearSession takes.
        if (session != null && session.account.equals(s)) {
            session.ui.onEnded();
            session = null;
            manager.removeSession(this);
        }
    }

    @Override
    public void onChannelUserList(String[] strings, int[] ints) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "onChannelUserList accounts=" + strings + "; uids=" + ints);
        }
    }

    @Override
    public void onChannelQueryUserNumResult(String s, int i, int i1) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "onChannelQueryUserNumResult channel=" + s);
        }
    }

    @Override
    public void onChannelAttrUpdated(String s, String s1, String s2, String s3) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "onChannelAttrUpdated channel=" + s);
        }
    }

    @Override
    public void onInviteReceived(String s, String s1, int i, String s2) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "onInviteReceived channel=" + s + "; account=" + s1 + "; uid=" + i + "; extra=" + s2);
        }
        // No record is checked here; every incoming invite goes to the manager with its channel,
        // sender account and extra.
        manager.showIncomingCall(this, s, s1, s2);
    }

    @Override
    public void onInviteReceivedByPeer(String s, String s1, int i) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "onInviteReceivedByPeer channel=" + s + "; account=" + s1 + "; uid=" + i);
        }
    }

    @Override
    public void onInviteAcceptedByPeer(String s, String s1, int i, String s2) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "onInviteAcceptedByPeer channel=" + s + "; account=" + s1 + "; uid=" + i + "; extra=" + s2);
        }

        // Acceptance only notifies the UI; the record is kept for the call that follows.
        if (session != null && session.channel.equals(s)) {
            session.ui.onAccepted();
        }
    }

    @Override
    public void onInviteRefusedByPeer(String s, String s1, int i, String s2) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "onInviteRefusedByPeer channel=" + s + "; account=" + s1 + "; uid=" + i + "; extra=" + s2);
        }

        // Refusal, failure and an end by the peer all follow one pattern: tell the UI, then
        // clearSession.
        if (session != null && session.channel.equals(s)) {
            session.ui.onRefused();
            clearSession();
        }
    }

    @Override
    public void onInviteFailed(String s, String s1, int i, int i1, String s2) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "onInviteFailed channel=" + s + "; account=" + s1 + "; uid=" + i + "; ecode=" + i1 + "; extra=" + s2);
        }

        if (session != null && session.channel.equals(s)) {
            session.ui.onFailed();
            clearSession();
        }
    }

    @Override
    public void onInviteEndByPeer(String s, String s1, int i, String s2) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "onInviteEndByPeer channel=" + s + "; account=" + s1 + "; uid=" + i + "; extra=" + s2);
        }

        if (session != null && session.channel.equals(s)) {
            session.ui.onEnded();
            clearSession();
        }
    }

    @Override
    public void onInviteEndByMyself(String s, String s1, int i) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "onInviteEndByMyself channel=" + s + "; account=" + s1 + "; uid=" + i);
        }
        // Drops the record without calling manager.removeSession, unlike clearSession.
        if (session != null && session.channel.equals(s)) {
            session = null;
        }
    }

    @Override
    public void onInviteMsg(String s, String s1, int i, String s2, String s3, String s4) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "onInviteMsg s=" + s + "; s1=" + s1 + "; i=" + i + "; s2=" + s2 + "; s3=" + s3 + "; s4=" + s4);
        }
    }

    /**
     * Send failures are only logged; no UI callback or retry follows.
     */
    @Override
    public void onMessageSendError(String s, int i) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "onMessageSendError msgId=" + s + "; error=" + i);
        }
    }

    @Override
    public void onMessageSendProgress(String s, String s1, String s2, String s3) {

    }

    @Override
    public void onMessageSendSuccess(String s) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "onMessageSendSuccess msgId=" + s);
        }
    }

    @Override
    public void onMessageAppReceived(String s) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "onMessageAppReceived info=" + s);
        }
    }

    @Override
    public void onMessageInstantReceive(String s, int i, String s1) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "onMessageInstantReceive account=" + s + "; uid=" + i + "; msg=" + s1);
        }
        // The try keeps an exception thrown by the UI handler from escaping into the SDK callback;
        // the exception is printed instead.
        try {
            // Only messages from the current peer account reach the UI; others are only logged.
            if (session != null && session.account.equals(s)) {
                session.ui.onMessage(s1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageChannelReceive(String channelId, String account, int uid, String msg) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "onMessageChannelReceive channelId=" + channelId
                    + "; account=" + account + "; uid=" + uid + "; msg=" + msg);
        }
        // Needs a record on the same channel and the exact keyword; the sender's account, not the
        // record's, is passed to the manager.
        if (session != null && session.channel.equals(channelId) && respondKeyword.equals(msg)) {
            manager.showIncomingCall(this,channelId, account, null);
        }
    }

    /**
     * SDK log lines are dropped.
     */
    @Override
    public void onLog(String s) {

    }

    @Override
    public void onInvokeRet(String s, int i, String s1, String s2) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "onInvokeRet s=" + s + "; s1=" + s1 + "; s2=" + s2);
        }
    }

    @Override
    public void onMsg(String s, String s1, String s2) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "onMsg s=" + s + "; s1=" + s1 + "; s2=" + s2);
        }
    }

    @Override
    public void onUserAttrResult(String account, String name, String value) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "onUserAttrAllResult account =" + account + "; name" + name + "; value=" + value);
        }
    }

    @Override
    public void onUserAttrAllResult(String account, String value) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "onUserAttrAllResult account =" + account + "; value=" + value);
        }
    }

    /**
     * SDK errors are only logged and change no state here.
     */
    @Override
    public void onError(String s, int i, String s1) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "onError type=" + s + "; ecode=" + i + "; s1=" + s1);
        }
    }

    @Override
    public void onQueryUserStatusResult(String account, String status) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "onQueryUserStatusResult account=" + account + "; status=" + status);
        }
    }


    @Override
    public void onDbg(String s, String s1) {

    }

    @Override
    public void onBCCall_result(String s, String s1, String s2) {

    }
}
