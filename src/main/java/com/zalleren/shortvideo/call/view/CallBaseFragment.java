/*
 * Base for the call screens' fragments. It holds the presenter set from outside and gives empty
 * refresh and exit-hint hooks to override. It passes call events up to the hosting activity when
 * that activity implements CallEventListener.
 */
package com.zalleren.shortvideo.call.view;

import com.zalleren.shortvideo.call.CallDefs;
import com.zalleren.shortvideo.ui.base.BaseFragment;

public abstract class CallBaseFragment extends BaseFragment {
    protected CallDefs callPresenter;

    public void setCallPresenter(CallDefs presenter) {
        this.callPresenter = presenter;

    }

    @Override
    public void refresh() {

    }

    /**
     * Events are dropped silently when the activity is missing or is not a listener.
     */
    protected void notifyCallEvent(CallEvent event, Object param) {
        if (getActivity() instanceof CallEventListener) {
            ((CallEventListener) getActivity()).onCallEvent(event, param);
        }
    }

    public void showExitHint() {

    }

    public interface CallEventListener {
        void onCallEvent(CallEvent event, Object param);
    }

    public enum CallEvent {
        CALL_HANGUP, CALL_ACCEPT, VIDEO_SWITCH, VIDEO_START,
        MUTE_LOCAL, MUTE_REMOTE, FULL_SCREEN, CALL_RANDOM, CALL_CHOICE
    }
}
