/*
 * Runs one call from invite to hang-up as a state machine: INITIAL, RINGING, CALLING, BILLING,
 * then CLOSED, with REFUSED when a ringing call is turned down. The overridden methods move the
 * state, start or stop the ring tone and vibration, and post CallEvent values or text on the bus.
 * Every timer, the billing interval and the server requests go into disposables, which close
 * clears. peer is the remote user and self the local one, and buildParams puts them back in
 * caller, callee order for the server.
 */
package com.zalleren.shortvideo.call;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;

import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.BusProvider;
import com.teldalin.astraealib.util.JsonUtils;
import com.teldalin.astraealib.util.Logger;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.call.core.CallController;
import com.zalleren.shortvideo.call.core.CallUi;
import com.zalleren.shortvideo.call.bean.ChatInfo;
import com.zalleren.shortvideo.call.bean.PeerInfo;
import com.zalleren.shortvideo.im.RongImManager;
import com.zalleren.shortvideo.model.entity.GiftInfo;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.event.SyncCursor;
import com.zalleren.shortvideo.util.DataCodec;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CallSession implements CallDefs, CallUi {

    protected final Context appContext;
    /**
     * Starts as the controller passed in and can be swapped by setTunnel once one tunnel answers.
     */
    protected CallController tunnel;
    protected final String channel;
    /**
     * The remote user; its secret is what getSecret returns.
     */
    protected final PeerInfo peer;
    protected final PeerInfo self;
    /**
     * Set only by sendInvite, so it stays false on the receiving side and during the constructor.
     */
    protected boolean isOutgoing;
    /**
     * Set when the other side hangs up, refuses, times out or is busy; close combines it with
     * isOutgoing into callerEnd.
     */
    protected boolean remoteEnded;
    protected CallState state;
    protected Vibrator vibrator;
    protected MediaPlayer player;
    /**
     * Default 0.7, replaced by the server's nonzero standard value when billing starts.
     */
    protected float rate = 0.7f;

    /**
     * Holds the ring, wait-hint and calling timers, the billing interval, the heartbeats and the
     * server requests; close clears it, cancelling whatever is still running.
     */
    protected final CompositeSubscription disposables = new CompositeSubscription();
    protected final CallMode callType;
    /**
     * Zero until billing starts, then the wall-clock start in milliseconds; close takes a value
     * above 0 as the sign that billing began.
     */
    protected long startTime;

    /**
     * Set only by close after the duration message; reportCall checks it but never sets it.
     */
    protected boolean reported;

    public CallSession(Context context, CallController tunnel, String channel, PeerInfo caller, PeerInfo callee,
                       CallMode callType) {
        this.appContext = context.getApplicationContext();
        this.tunnel = tunnel;
        this.channel = channel;
        this.peer = caller;
        this.self = callee;
        this.state = CallState.INITIAL;
        this.callType = callType;
        // Ring timeout of 60 s for NORMAL calls and 20 s otherwise; RingTimeoutAction acts only if
        // the call never got past RINGING.
        long maxTimeout = this.callType == CallMode.NORMAL ? 60L : 20L;
        this.disposables.add(Observable.timer(maxTimeout, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RingTimeoutAction.create(this)));
        tunnel.startSession(this, caller.userId, channel);
    }

    /**
     * Later signals then go to this tunnel alone instead of both.
     */
    public void setTunnel(CallController tunnel) {
        this.tunnel = tunnel;
    }

    public boolean isTunnel(CallController tunnel) {
        return this.tunnel == tunnel;
    }

    public void sendInvite() {
        // Stamps the mode name on self so the receiver can rebuild the CallMode from the invite
        // JSON.
        this.self.callType = this.callType.name();
        this.tunnel.invite(JsonUtils.toJson(this.self));
        this.isOutgoing = true;
        // After 15 s, WaitHintAction shows a hint if a NORMAL call is still not answered.
        this.disposables.add(Observable.timer(15L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(WaitHintAction.create(this)));
    }

    /**
     * Accepts an incoming call: after accepting on the tunnel it silences ringing and vibration
     * and gives billing 30 s to start through startCallTimeout.
     */
    @Override
    public void onAnswered() {
        this.tunnel.acceptInvite();
        this.state = CallState.CALLING;
        this.stopVibrate();
        this.stopPlayer();
        this.startCallTimeout();
    }

    /**
     * Declines an incoming call: refuses on the tunnel, silences it and reports the event to the
     * server; state is unchanged, so close still runs its usual steps.
     */
    @Override
    public void onEnded2() {
        this.tunnel.refuseInvite();
        this.stopVibrate();
        this.stopPlayer();
        CallApi.sendCallEvent(this.buildParams());
    }

    @Override
    public void close() {
        // A second close returns at once, because the first one leaves the state CLOSED.
        switch (this.state) {
            case CLOSED:
                return;
            case INITIAL:
            case WAITING:
            case RINGING:
                // Only the caller cancels its invite; in NORMAL mode it also reports status 1000
                // unless already reported.
                if (this.isOutgoing) {
                    this.tunnel.endInvite();
                    if (this.callType == CallMode.NORMAL) {
                        reportCall(1000);
                    }
                }
                this.stopVibrate();
                this.stopPlayer();
                break;
            case REFUSED:
                this.stopVibrate();
                this.stopPlayer();
                break;
            default:
                break;
        }


        // Every state except CLOSED reaches leaveChannel, including CALLING and BILLING through
        // default.
        this.tunnel.leaveChannel();

        this.state = CallState.CLOSED;
        // Clearing here stops the ring and calling timers, so their actions cannot fire after the
        // call is closed.
        this.disposables.clear();

        Map<String, Object> params = this.buildParams();
        // callerEnd is true when the caller side ended the call. E.g. the caller hangs up: on its
        // side isOutgoing is true and remoteEnded false, giving true; on the receiver remoteEnded
        // is true, also giving true.
        params.put("callerEnd", (isOutgoing && !remoteEnded) || (!isOutgoing && remoteEnded));
        CallApi.tellServerCallEnd(params);


        // The caller sends a duration message only once billing has started; RANDOM calls send it
        // only with no free time or after 60 s. E.g. freeDuration 30 and a 45 s call send nothing;
        // a 61 s call sends 61.
        if (this.isOutgoing && this.startTime > 0 && !this.reported) {
            if (this.callType == CallMode.NORMAL
                    || this.self.freeDuration <= 0
                    || System.currentTimeMillis() - this.startTime > 60000) {
                RongImManager.sendCallMessage(this.peer.userId, 1002, (System.currentTimeMillis() - this.startTime) / 1000);
                this.reported = true;
            }
        }
    }

    /**
     * Starts the tone and, on the receiver only, vibration; RINGING keeps the ring and wait-hint
     * timers active.
     */
    @Override
    public void onRinging() {
        playRingtone();
        vibrate();
        this.state = CallState.RINGING;
    }

    /**
     * Asks the server to start billing; the reply sets startTime and rate and starts the
     * heartbeat, while a declined or broken reply posts a message and FAILED.
     */
    @Override
    public void startBilling() {
        this.disposables.add(CallApi.requestCallSession(buildParams(), (Subscriber) new ItemCallback<Messages.STR_OBJ>() {
            @Override
            public void onResult(Messages.STR_OBJ response, int errorCode) {
                if (null != response && null != response.data
                        && !TextUtils.isEmpty(response.data.result)) {
                    String json = DataCodec.decode(response.data.result);
                    try {
                        if (Logger.isLevelEnabled(3)) {
                            Logger.logDebugForClass(this.getClass(), "tellCallStart : " + json);
                        }
                        JSONObject jsonObject = new JSONObject(json);
                        // Only eventType 102 is handled; other values leave the call as it is.
                        if (jsonObject.optInt("eventType") == 102) {
                            JSONObject result = jsonObject.optJSONObject("result");
                            if (null != result) {
                                // start false means the server declined billing, so its message
                                // and FAILED go to the bus.
                                if (!result.optBoolean("start")) {
                                    BusProvider.getBus().post(response.message);
                                    BusProvider.getBus().post(CallEvent.FAILED);
                                    if (Logger.isLevelEnabled(3)) {
                                        Logger.logDebugForClass(this.getClass(),
                                                "tellCallStart response: start value is false");
                                    }
                                } else {
                                    startTime = System.currentTimeMillis();

                                    long balance = result.optLong("balance");
                                    long deal = result.optLong("deal");
                                    long calledBalance = result.optLong("calledBalance");
                                    // A missing standard value makes getDouble throw into the
                                    // catch below, which posts FAILED.
                                    double balanceTime = result.getDouble("standard");
                                    // A zero standard keeps the current rate, e.g. 0.7 on the
                                    // first start.
                                    if (balanceTime != 0) {
                                        rate = (float) balanceTime;
                                    }

                                    BusProvider.getBus().post(new SyncCursor(balance, calledBalance, deal));
                                    if (Logger.isLevelEnabled(3)) {
                                        Logger.logDebugForClass(this.getClass(), "start balance: " + balance);
                                        Logger.logDebugForClass(this.getClass(), "start calledBalance: " + calledBalance);
                                        Logger.logDebugForClass(this.getClass(), "init deal: " + deal);
                                    }
                                    startBillingTimer();
                                }
                            } else {
                                BusProvider.getBus().post(response.message);
                                BusProvider.getBus().post(CallEvent.FAILED);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        BusProvider.getBus().post(response.message);
                        BusProvider.getBus().post(CallEvent.FAILED);
                    }
                } else {
                    // A null reply or an empty result is treated as a network error.
                    BusProvider.getBus().post(CallSession.this.appContext.getString(R.string.network_error_msg));
                    BusProvider.getBus().post(CallEvent.FAILED);
                }
            }
        }));

        // State becomes BILLING right away, before any reply, so CallingTimeoutAction no longer
        // fires; a failed reply does not change it back.
        this.state = CallState.BILLING;
    }

    /**
     * Only the receiving side tells the peer with a KICKOUT chat; both sides post KICKOUT locally.
     */
    public void kickOut() {
        if (!this.isOutgoing) {
            sendChat(1, CallEvent.KICKOUT.name());
        }
        BusProvider.getBus().post(CallEvent.KICKOUT);
    }

    @Override
    public void sendGift(GiftInfo gift) {
        // The gift reaches the peer only after the server confirms it; the chat JSON is built
        // before isSender is set, so the peer gets the gift as it was passed in.
        this.disposables.add(CallApi.sendCallStatus(CallApi.buildGiftParams(channel, self.userId, peer.userId, gift), new ItemCallback<Messages.BOOL_OBJ>() {
            @Override
            public void onResult(Messages.BOOL_OBJ response, int errorCode) {
                if (null != response) {
                    if (null != response.data && null != response.data.result && response.data.result) {
                        sendChat(2, JsonUtils.toJson(gift));
                        gift.isSender = true;
                        BusProvider.getBus().post(gift);
                    } else {
                        BusProvider.getBus().post(response.message);
                    }
                } else {
                    BusProvider.getBus().post(appContext.getString(R.string.network_error_msg));
                }
            }
        }));
    }

    @Override
    public void setVideo(boolean enabled) {
        // Sent as a type-1 chat, which the peer's onMessage posts as a CallEvent.
        sendChat(1, enabled ? CallEvent.VIDEOON.name() : CallEvent.VIDEOFF.name());
    }

    public CallState getState() {
        return this.state;
    }

    @Override
    public PeerInfo getPeer() {
        return this.peer;
    }

    @Override
    public boolean isCaller() {
        return this.isOutgoing;
    }

    @Override
    public String getSecret() {
        return this.peer.secret;
    }

    @Override
    public String getChannel() {
        return this.channel;
    }

    @Override
    public float getRate() {
        return this.rate;
    }

    @Override
    public CallMode getCallType() {
        // A null callType is reported as NORMAL.
        return this.callType == null ? CallMode.NORMAL : this.callType;
    }

    @Override
    public long getFreeDuration() {
        // Gives the caller's free duration on both sides: self when outgoing, peer when incoming,
        // since the caller's freeDuration arrives in the invite JSON.
        return this.isOutgoing ? this.self.freeDuration : this.peer.freeDuration;
    }

    /**
     * The peer accepted the invite: posts ACCEPT, stops the waiting tone (the caller side never
     * vibrates) and starts the 30 s wait for billing.
     */
    @Override
    public void onAccepted() {
        this.state = CallState.CALLING;
        BusProvider.getBus().post(CallEvent.ACCEPT);
        this.stopPlayer();
        this.startCallTimeout();
    }

    @Override
    public void onRefused() {
        // Only a RINGING call turns REFUSED and posts REFUSE, with status 1001 in NORMAL mode;
        // remoteEnded is set whatever the state.
        if (this.state == CallState.RINGING) {
            this.state = CallState.REFUSED;
            BusProvider.getBus().post(CallEvent.REFUSE);
            if (this.callType == CallMode.NORMAL) {
                reportCall(1001);
            }
        }
        remoteEnded = true;
    }

    @Override
    public void onEnded() {
        BusProvider.getBus().post(CallEvent.HANGUP);
        remoteEnded = true;
    }

    /**
     * Posts a fixed message and FAILED; the state is left for close to change.
     */
    @Override
    public void onFailed() {
        BusProvider.getBus().post("对方暂时无法接通");
        BusProvider.getBus().post(CallEvent.FAILED);
    }

    @Override
    public void onMessage(String message) {
        try {
            ChatInfo info = JsonUtils.fromJson(message, ChatInfo.class);
            // Messages for other channels are ignored; type 1 carries a CallEvent name and type 2
            // a GiftInfo JSON, matching sendChat and sendGift.
            if (info.channel.equals(this.channel)) {
                switch (info.type) {
                    case 1: {
                        CallEvent event = CallEvent.valueOf(info.message);
                        // remoteEnded and the busy report are updated only in NORMAL mode, but the
                        // event is posted in every mode.
                        if (this.callType == CallMode.NORMAL) {
                            switch (event) {
                                case BUSYING:
                                    reportCall(1000);
                                    remoteEnded = true;
                                    break;
                                case HANGUP:
                                case REFUSE:
                                case TIMEOUT:
                                    remoteEnded = true;
                                    break;
                                default:
                                    break;
                            }
                        }
                        BusProvider.getBus().post(CallEvent.valueOf(info.message));
                        break;
                    }
                    case 2:
                        GiftInfo gift = JsonUtils.fromJson(info.message, GiftInfo.class);
                        BusProvider.getBus().post(gift);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
            // Malformed JSON, an unknown event name or a null channel ends here, and the message
            // is dropped.
            ex.printStackTrace();
        }
    }

    /**
     * Wraps the text in a ChatInfo with this channel, so the peer's onMessage can filter by
     * channel.
     */
    protected void sendChat(int ty, String msg) {
        this.tunnel.sendMessage2(JsonUtils.toJson(new ChatInfo(ty, this.channel, msg)));
    }

    /**
     * Sends a call message with the given status and zero duration unless close has already sent
     * the duration message.
     */
    protected void reportCall(int status) {
        if (!this.reported) {
            RongImManager.sendCallMessage(this.peer.userId, status, 0);
        }
    }

    /**
     * The caller hears call_wait and the receiver default1 from the app's raw resources, looped
     * until stopPlayer; a failed setup is printed and the call goes on in silence.
     */
    protected void playRingtone() {
        stopPlayer();
        try {
            this.player = new MediaPlayer();
            if (this.isCaller()) {
                this.player.setDataSource(this.appContext,
                        Uri.parse("android.resource://" + this.appContext.getPackageName() + "/raw/call_wait"));
            } else {
                this.player.setDataSource(this.appContext,
                        Uri.parse("android.resource://" + this.appContext.getPackageName() + "/raw/default1"));
            }
            this.player.setLooping(true);
            this.player.prepare();
            this.player.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The pattern waits 200 ms, vibrates 400 ms, waits 600 ms and repeats from index 0 until
     * stopVibrate cancels it; devices without a vibrator are skipped.
     */
    protected void vibrate() {
        if (!isOutgoing) {
            stopVibrate();
            this.vibrator = (Vibrator) this.appContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (this.vibrator.hasVibrator()) {
                long vibraInfo[] = {200, 400, 600};
                this.vibrator.vibrate(vibraInfo, 0);
            }
        }
    }

    /**
     * CallingTimeoutAction fails the call after 30 s if it is still CALLING, that is, if billing
     * never started.
     */
    protected void startCallTimeout() {
        this.disposables.add(Observable.timer(30L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CallingTimeoutAction.create(this)));
    }

    protected void stopVibrate() {
        if (null != this.vibrator) {
            this.vibrator.cancel();
            this.vibrator = null;
        }
    }

    /**
     * Stops only a playing player but always releases it, so a player whose setup failed is freed
     * too.
     */
    protected void stopPlayer() {
        if (null != this.player) {
            if (this.player.isPlaying()) {
                this.player.stop();
            }
            this.player.release();
            this.player = null;
        }
    }

    // Sends a heartbeat to the server every 30 seconds while billing.
    protected void startBillingTimer() {
        // The interval runs on the io scheduler until close clears disposables; each tick adds its
        // heartbeat request to disposables as well.
        this.disposables.add(Observable.interval(30L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(new ItemCallback<Long>() {
                    @Override
                    public void onResult(Long data, int errorCode) {
                        disposables.add(CallApi.sendHeartbeat(buildParams()));
                    }
                }));
    }

    /**
     * Puts the caller first on both sides: an outgoing session passes self then peer, an incoming
     * one peer then self.
     */
    protected Map<String, Object> buildParams() {
        return this.isOutgoing ?
                CallApi.buildRandomParams(this.channel, self.userId, self.userNo, peer.userId, peer.userNo)
                : CallApi.buildRandomParams(this.channel, peer.userId, peer.userNo, self.userId, self.userNo);
    }
}
