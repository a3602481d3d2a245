/*
 * Handles the positive button of WaitFragment's cancel dialog. It closes the call through the
 * presenter, then raises CALL_CHOICE if this side is the caller of a RANDOM call and CALL_HANGUP
 * otherwise. Only after that does it dismiss the dialog.
 */
package com.zalleren.shortvideo.call.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.zalleren.shortvideo.call.CallDefs;

final class ConfirmClickListener implements OnClickListener {
    private final WaitFragment fragment;

    private ConfirmClickListener(WaitFragment fragment) {
        this.fragment = fragment;

    }

    public static OnClickListener create(WaitFragment fragment) {
        return new ConfirmClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.callPresenter.close();
        fragment.notifyCallEvent(fragment.callPresenter.getCallType() == CallDefs.CallMode.RANDOM && fragment.callPresenter.isCaller() ? CallBaseFragment.CallEvent.CALL_CHOICE : CallBaseFragment.CallEvent.CALL_HANGUP, null);
        fragment.cancelDialog.dismiss();
    }
}
