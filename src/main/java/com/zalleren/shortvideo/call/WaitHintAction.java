/*
 * Runs 15 s after sendInvite; while a NORMAL call is still INITIAL or RINGING, it posts a fixed
 * hint text on the bus, and it does nothing for random or answered calls.
 */
package com.zalleren.shortvideo.call;

import com.teldalin.astraealib.util.BusProvider;

import rx.functions.Action1;

final class WaitHintAction implements Action1 {

    private final CallSession session;

    private WaitHintAction(CallSession session) {
        this.session = session;
    }

    public static Action1 create(CallSession session) {
        return new WaitHintAction(session);
    }

    @Override
    public void call(Object o) {
        if ((this.session.state == CallDefs.CallState.INITIAL || this.session.state == CallDefs.CallState.RINGING)
                && this.session.callType == CallDefs.CallMode.NORMAL) {
            BusProvider.getBus().post("对方手机可能不在身边，建议多等一会哦");
        }
    }
}
