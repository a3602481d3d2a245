/*
 * Decides what a click on WaitFragment's hangup button does, based on the presenter's role and
 * call type. A caller on a RANDOM call gets the cancel dialog instead of an immediate end. Any
 * other caller closes the call, and a callee ends it through onEnded2. In both direct branches the
 * event raised is CALL_CHOICE for a random caller and CALL_HANGUP otherwise.
 */
package com.zalleren.shortvideo.call.view;

import com.zalleren.shortvideo.call.CallDefs;

import rx.functions.Action1;

final class HangupClickAction implements Action1 {
    private final WaitFragment fragment;

    private HangupClickAction(WaitFragment fragment) {
        this.fragment = fragment;

    }

    public static Action1 create(WaitFragment fragment) {
        return new HangupClickAction(fragment);
    }

    @Override
    public void call(Object o) {


        if (fragment.callPresenter.isCaller()) {

            // A random call asks for confirmation before cancelling
            if (fragment.callPresenter.getCallType() == CallDefs.CallMode.RANDOM) {
                fragment.showCancelDialog();
            } else {
                fragment.callPresenter.close();
                fragment.notifyCallEvent(fragment.callPresenter.getCallType() == CallDefs.CallMode.RANDOM && fragment.callPresenter.isCaller() ? CallBaseFragment.CallEvent.CALL_CHOICE : CallBaseFragment.CallEvent.CALL_HANGUP, null);
            }
        } else {
            fragment.callPresenter.onEnded2();
            fragment.notifyCallEvent(fragment.callPresenter.getCallType() == CallDefs.CallMode.RANDOM && fragment.callPresenter.isCaller() ? CallBaseFragment.CallEvent.CALL_CHOICE : CallBaseFragment.CallEvent.CALL_HANGUP, null);
        }
    }
}
