/*
 * Passes the video engine's callbacks on to every registered call screen. The engine is given
 * rtcHandler, and each of its overrides walks the listener list and calls one CallListener method
 * with the engine's arguments. Because the list is copy-on-write, a screen may add or remove
 * itself while an event is being delivered without disturbing that loop.
 */
package com.zalleren.shortvideo.call;

import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Hands the video engine's events to every call screen that listens.
 */
public class EngineEventHandler {

    /**
     * onRtcEvent type: the remote user left the channel; the arguments are its uid and the reason.
     */
    public static final int EVENT_USER_OFFLINE = 1;

    private final CopyOnWriteArrayList<CallListener> listeners = new CopyOnWriteArrayList<>();

    final IRtcEngineEventHandler rtcHandler = new IRtcEngineEventHandler() {
        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            for (CallListener listener : listeners) {
                listener.onRtcStats(uid, width, height, elapsed);
            }
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            for (CallListener listener : listeners) {
                // A successful join reaches listeners through onRtcError, carrying the channel
                // name, the local uid and the elapsed time.
                listener.onRtcError(channel, uid, elapsed);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            for (CallListener listener : listeners) {
                // The uid and reason are boxed into the varargs after the EVENT_USER_OFFLINE type,
                // so listeners read them as args[0] and args[1].
                listener.onRtcEvent(EVENT_USER_OFFLINE, uid, reason);
            }
        }
    };

    public void addEventHandler(CallListener listener) {
        // addIfAbsent keeps a screen that registers twice from getting every event twice.
        listeners.addIfAbsent(listener);
    }

    public void removeEventHandler(CallListener listener) {
        listeners.remove(listener);
    }
}
