/*
 * RxJava Action1 bound to one RongCallSession; when invoked with any value, it reports failure to
 * the UI of that session's current record.
 */
package com.zalleren.shortvideo.call.core;

import rx.functions.Action1;

/**
 * Run this action when timeout.
 */

final class TimeoutAction implements Action1 {
    private final RongCallSession callSession;

    public static Action1 create(RongCallSession callSession) {
        return new TimeoutAction(callSession);
    }

    private TimeoutAction(RongCallSession callSession) {
        this.callSession = callSession;
    }

    @Override
    public void call(Object o) {
        // Nothing happens when no record is held, so a timeout that fires after the record was
        // cleared has no effect.
        if (callSession.session != null) {
            callSession.session.ui.onFailed();
        }
    }
}
