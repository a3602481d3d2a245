/*
 * Fires 30 s after a call is answered or accepted; if the session is still CALLING, meaning
 * billing never began, it posts a fixed error text and FAILED on the bus.
 */
package com.zalleren.shortvideo.call;

import com.teldalin.astraealib.util.BusProvider;

import rx.functions.Action1;

final class CallingTimeoutAction implements Action1 {

    private final CallSession session;

    private CallingTimeoutAction(CallSession session) {
        this.session = session;
    }

    public static Action1 create(CallSession session) {
        return new CallingTimeoutAction(session);
    }

    @Override
    public void call(Object o) {
        if (this.session.state == CallDefs.CallState.CALLING) {
            BusProvider.getBus().post("通话异常，请稍后重试");
            BusProvider.getBus().post(CallDefs.CallEvent.FAILED);
        }
    }
}
