/*
 * Handles a click on WaitFragment's accept button: it tells the fragment's call presenter the call
 * was answered, then raises CALL_ACCEPT with no payload.
 */
package com.zalleren.shortvideo.call.view;

import rx.functions.Action1;

final class AcceptClickAction implements Action1 {

    private final WaitFragment fragment;

    private AcceptClickAction(WaitFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(WaitFragment fragment) {
        return new AcceptClickAction(fragment);
    }


    @Override
    public void call(Object o) {
        fragment.callPresenter.onAnswered();
        fragment.notifyCallEvent(CallBaseFragment.CallEvent.CALL_ACCEPT, null);
    }
}
