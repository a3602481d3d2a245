/*
 * Handles the ring timeout that CallSession schedules when it is built: 60 s for NORMAL calls and
 * 20 s otherwise. If the call is still INITIAL or RINGING, it posts NEXTONE for RANDOM calls and
 * TIMEOUT otherwise.
 */
package com.zalleren.shortvideo.call;

import com.teldalin.astraealib.util.BusProvider;

import rx.functions.Action1;

final class RingTimeoutAction implements Action1 {

    private final CallSession session;

    private RingTimeoutAction(CallSession session) {
        this.session = session;
    }

    public static Action1 create(CallSession session) {
        return new RingTimeoutAction(session);
    }

    @Override
    public void call(Object data) {
        if (this.session.state == CallDefs.CallState.RINGING || this.session.state == CallDefs.CallState.INITIAL) {
            BusProvider.getBus().post(this.session.callType == CallDefs.CallMode.RANDOM ? CallDefs.CallEvent.NEXTONE : CallDefs.CallEvent.TIMEOUT);
            // The receiver tells the peer TIMEOUT and declines through onEnded2; the caller only
            // reports status 1003, and only in NORMAL mode.
            if (!this.session.isOutgoing) {
                this.session.sendChat(1, CallDefs.CallEvent.TIMEOUT.name());
                this.session.onEnded2();
            } else {
                if (this.session.callType == CallDefs.CallMode.NORMAL) {
                    this.session.reportCall(1003);
                }
            }
        }
    }
}
