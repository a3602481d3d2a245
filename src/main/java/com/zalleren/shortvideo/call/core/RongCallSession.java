package com.zalleren.shortvideo.call.core;

import android.text.TextUtils;
import android.util.Log;

import com.teldalin.astraealib.util.Logger;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.im.CommandMessage;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.concurrent.TimeUnit;

public class RongCallSession extends CallSessionBase {
    protected Subscription timeoutSubscription;

    public RongCallSession(CallManager manager) {
        super(manager);
    }

    @Override
    public void invite(String userId) {
        sendCommand(CommandType.CHANNEL_INVITE, userId);

        // report a failed call if the invite is not acknowledged within 30 seconds
        timeoutSubscription = Observable.timer(30L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TimeoutAction.create(this));
    }

    @Override
    public void acceptInvite() {
        sendCommand(CommandType.INVITE_ACCEPT);
    }

    @Override
    public void refuseInvite() {
        sendCommand(CommandType.INVITE_REFUSE);
        clearSession();
    }

    @Override
    public void endInvite() {
        sendCommand(CommandType.INVITE_REVOKE);
        clearSession();
        cancelTimeout();
    }

    @Override
    public void leaveChannel() {
        sendCommand(CommandType.CHANNEL_LEAVE);
        clearSession();
        cancelTimeout();
    }

    @Override
    public void sendMessage2(String text) {
        sendCommand(CommandType.MESSAGE_INSTANT, text);
    }

    @Override
    public void respond() {
        sendCommand(CommandType.INVITE_RESPOND);
    }

    @Override
    public void rejectInvite(String channel, String account, String details) {
        sendCommand(CommandType.INVITE_REFUSE, channel, account, details);
    }

    protected void cancelTimeout() {
        if (timeoutSubscription != null) {
            timeoutSubscription.unsubscribe();
            timeoutSubscription = null;
        }
    }

    public void onCommand(CommandMessage command) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "onMessage code=" + command.code + "; details=" + command.details);
        }

        try {
            CommandType code = CommandType.valueOf(command.code);
            switch (code) {
                case INVITE_RECEIVE:
                    cancelTimeout();
                    break;
                case INVITE_RESPOND:
                    cancelTimeout();
                    if (session != null && session.channel.equals(command.channel)) {
                        manager.showIncomingCall(this,command.channel, command.account, null);
                    }
                    break;
                case INVITE_ACCEPT:
                    if (session != null && session.channel.equals(command.channel)) {
                        session.ui.onAccepted();
                    }
                    break;
                case INVITE_REFUSE:
                    if (session != null && session.channel.equals(command.channel)) {
                        if (!TextUtils.isEmpty(command.details)) {
                            session.ui.onMessage(command.details);
                        }
                        if (session != null) {
                            session.ui.onRefused();
                            clearSession();
                        }
                    }
                    break;
                case INVITE_FAILED:
                    if (session != null && session.channel.equals(command.channel)) {
                        session.ui.onFailed();
                        clearSession();
                    }
                    break;
                case INVITE_REVOKE:
                    if (session != null && session.channel.equals(command.channel)) {
                        session.ui.onEnded();
                        clearSession();
                    }
                    break;
                case CHANNEL_INVITE:
                    // acknowledge the invite to the caller
                    sendCommand(CommandType.INVITE_RECEIVE, command.channel, command.account, "");

                    manager.showIncomingCall(this,command.channel, command.account, command.details);
                    break;
                case CHANNEL_LEAVE:
                    if (session != null && session.channel.equals(command.channel)) {
                        session.ui.onEnded();
                        clearSession();
                    }
                    break;
                case MESSAGE_INSTANT:
                    if (session != null && session.channel.equals(command.channel)) {
                        session.ui.onMessage(command.details);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void sendCommand(CommandType code) {
        sendCommand(code, "");
    }

    protected void sendCommand(CommandType code, String details) {
        if (session != null) {
            sendCommand(code, session.channel, session.account, details);
        }
    }

    protected void sendCommand(final CommandType code, String channel, String account, String details) {
        if (Logger.isLevelEnabled(Log.DEBUG)) {
            Logger.logDebugForClass(getClass(), "sendMessage code=" + code + "; channel=" + channel + "; account=" + account + "; details=" + details);
        }

        Message msg = Message.obtain(
                account,
                Conversation.ConversationType.PRIVATE,
                new CommandMessage(code.name(), channel, AccountManager.getCurrentUser().user_id, details)
        );

        RongIM.getInstance().sendMessage(msg, "", null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                if (Logger.isLevelEnabled(Log.DEBUG)) {
                    Logger.logDebugForClass(RongCallSession.class, "send command msg success: " + code);
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode e) {
                if (Logger.isLevelEnabled(Log.DEBUG)) {
                    Logger.logErrorForClass(RongCallSession.class, "send command msg error! msg code: " + code
                            + " error code: " + e.getMessage() + " " + e.getValue());
                }
            }
        });
    }

    public static enum CommandType {
        INVITE_RECEIVE,
        INVITE_RESPOND,
        INVITE_ACCEPT,
        INVITE_REFUSE,
        INVITE_FAILED,
        INVITE_REVOKE,
        CHANNEL_INVITE,
        CHANNEL_JOINE,
        CHANNEL_LEAVE,
        MESSAGE_INSTANT,
        MESSAGE_SUCCESS,
        MESSAGE_FAILED
    }
}
