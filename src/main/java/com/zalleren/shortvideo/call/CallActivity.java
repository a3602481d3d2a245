/*
 * Moves one call screen through its phases by choosing the fragment in R.id.call_fragment and the
 * video views around it. The session taken from CallManager in onCreate decides the first phase.
 * After that, taps arrive through onCallEvent and session events arrive from the bus in
 * onSessionEvent, and each leads to showChoice, startRandom, ring, startChat or endCall. The
 * fields session, joined and billing are shared by these paths. startChat joins the video channel,
 * leaveChannel leaves it once, and endCall closes the session and finishes.
 */
package com.zalleren.shortvideo.call;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.teldalin.astraealib.util.BusProvider;
import com.teldalin.astraealib.util.ToastUtils;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.app.AstraeaApplicationLike;
import com.zalleren.shortvideo.call.bean.RandomSelection;
import com.zalleren.shortvideo.call.view.RandomSelectFragment;
import com.zalleren.shortvideo.call.view.CallBaseFragment;
import com.zalleren.shortvideo.call.view.ChatFragment;
import com.zalleren.shortvideo.call.view.RandomWaitFragment;
import com.zalleren.shortvideo.call.view.WaitFragment;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * The call screen. It shows the current call of {@link CallManager}: the ringing screen until
 * the call is answered, then the in-call screen over the video. Opened with no call, it is the
 * random match: the choice screen, then the matching screen while the server looks for a partner.
 * The fragments report the user's actions through {@link CallBaseFragment.CallEventListener};
 * what the call itself does arrives on the bus as {@link CallDefs.CallEvent}s and toasts.
 */
public class CallActivity extends FragmentActivity implements CallBaseFragment.CallEventListener {

    /**
     * Null while no call exists, as on the choice screen and while a random match is pending.
     */
    private CallDefs session;
    /**
     * The last choice made on the choice screen, reused when a match has to be looked for again.
     */
    private RandomSelection selection;
    /**
     * Set once the video channel is joined, so leaveChannel leaves it only once.
     */
    private boolean joined;
    private boolean billing;
    /**
     * Time of the last back press that only showed the exit hint, in wall-clock ms.
     */
    private long lastBackPress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        BusProvider.getBus().register(this);
        session = CallManager.getSession();
        // A closed session counts as none, so the screen opens on the choice screen instead of
        // ringing for a call that is over.
        if (session instanceof CallSession && ((CallSession) session).getState() == CallDefs.CallState.CLOSED) {
            session = null;
        }
        if (session == null) {
            showChoice();
        } else if (session instanceof CallSession
                && (((CallSession) session).getState() == CallDefs.CallState.CALLING
                || ((CallSession) session).getState() == CallDefs.CallState.BILLING)) {
            // A call already talking or already billed goes straight to the in-call screen; any
            // other session, whether ringing or not a CallSession, rings.
            startChat();
        } else {
            ring();
        }
    }

    @Override
    protected void onDestroy() {
        BusProvider.getBus().unregister(this);
        if (session != null) {
            session.close();
        }
        leaveChannel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.call_fragment);
        // With no call and no pending match, back behaves normally and closes the screen.
        if (session == null && !(current instanceof RandomWaitFragment)) {
            super.onBackPressed();
            return;
        }
        // A second press within two seconds ends the call; the first one only says so.
        long now = System.currentTimeMillis();
        // Example: a press at 10,000 ms stores that time and shows the hint. A press at 11,500
        // (1,500 ms later) ends the call, while one at 12,500 (2,500 later) only shows the hint
        // again and restarts the wait. The first press always only hints, since lastBackPress
        // starts at 0.
        if (now - lastBackPress < 2000L) {
            // During matching, the double press only drops the pending match and returns to the
            // choice screen.
            if (session == null) {
                onCallEvent(CallBaseFragment.CallEvent.CALL_CHOICE, null);
            } else {
                // A callee whose call still rings also gets onEnded2 before the session is closed.
                if (!session.isCaller() && session instanceof CallSession
                        && ((CallSession) session).getState() == CallDefs.CallState.RINGING) {
                    session.onEnded2();
                }
                endCall();
            }
        } else {
            lastBackPress = now;
            if (current instanceof CallBaseFragment) {
                ((CallBaseFragment) current).showExitHint();
            }
        }
    }

    @Override
    public void onCallEvent(CallBaseFragment.CallEvent event, Object param) {
        switch (event) {
            case CALL_HANGUP:
                endCall();
                break;
            case CALL_ACCEPT:
                startChat();
                break;
            case VIDEO_START:
                // param holds the remote user's id as an Integer.
                showRemoteVideo((Integer) param);
                // Billing starts once, when the other side's video is first seen.
                if (!billing && session != null) {
                    billing = true;
                    session.startBilling();
                }
                break;
            case MUTE_LOCAL:
                // Any param but Boolean.TRUE, null included, shows the local video.
                findViewById(R.id.local_video).setVisibility(Boolean.TRUE.equals(param) ? View.INVISIBLE : View.VISIBLE);
                break;
            case CALL_RANDOM:
                // Kept so NEXTONE can start the same search again.
                selection = (RandomSelection) param;
                startRandom();
                break;
            case CALL_CHOICE:
                // Cancels a match request that may still be pending before the session and channel
                // are dropped; selection is kept.
                CallManager.cancelRequest();
                if (session != null) {
                    session.close();
                    session = null;
                }
                leaveChannel();
                showChoice();
                break;
            default:
                break;
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onSessionEvent(CallDefs.CallEvent event) {
        // Events that arrive with no session, or while the screen is finishing, are dropped.
        if (session == null || isFinishing()) {
            return;
        }
        switch (event) {
            case ACCEPT:
                // The callee moved on when it tapped accept; this is the caller hearing of it.
                if (session.isCaller()) {
                    startChat();
                }
                break;
            case REFUSE:
                toast(R.string.call_refused);
                endCall();
                break;
            case TIMEOUT:
                toast(session.isCaller() ? R.string.call_no_answer : R.string.call_ended);
                endCall();
                break;
            case BUSYING:
                toast(R.string.call_busy);
                endCall();
                break;
            case HANGUP:
                toast(R.string.call_ended);
                endCall();
                break;
            case KICKOUT:
                toast(R.string.call_kicked_out);
                endCall();
                break;
            case FAILED:
                endCall();
                break;
            case NEXTONE:
                // The matched partner did not answer: look for another one.
                session.close();
                session = null;
                if (selection != null) {
                    startRandom();
                } else {
                    finish();
                }
                break;
            case VIDEOON:
                findViewById(R.id.remote_video).setVisibility(View.VISIBLE);
                break;
            case VIDEOFF:
                findViewById(R.id.remote_video).setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onSessionMessage(String message) {
        if (!isFinishing()) {
            ToastUtils.showToast(this, message, Toast.LENGTH_SHORT);
        }
    }

    private void toast(int message) {
        ToastUtils.showToast(this, message, Toast.LENGTH_SHORT);
    }

    private void show(CallBaseFragment fragment) {
        // Hands the fragment the current session before it is attached; RandomWaitFragment gets
        // null, since no call exists while matching.
        fragment.setCallPresenter(session);
        // commitNow attaches the fragment before returning, so startChat's findFragmentById check
        // sees the current fragment at once.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.call_fragment, fragment)
                .commitNowAllowingStateLoss();
    }

    private void ring() {
        show(new WaitFragment());
        session.onRinging();
    }

    private void showChoice() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.call_fragment, RandomSelectFragment.newInstance(null))
                .commitNowAllowingStateLoss();
    }

    private void startRandom() {
        show(RandomWaitFragment.newInstance(selection));
        CallManager.callRandom(selection, (success, description) -> {
            // The answer may arrive after the screen has started to close; it is then ignored.
            if (isFinishing()) {
                return;
            }
            if (success) {
                session = CallManager.getSession();
                ring();
            } else {
                ToastUtils.showToast(this, description, Toast.LENGTH_SHORT);
                // Goes through CALL_CHOICE so the request is cancelled and any session and channel
                // are dropped before the choice screen returns.
                onCallEvent(CallBaseFragment.CallEvent.CALL_CHOICE, null);
            }
        });
    }

    private void startChat() {
        // startChat can be reached from onCreate, the accept tap and the ACCEPT event; this guard
        // keeps a later call from rebuilding the views and joining again.
        if (getSupportFragmentManager().findFragmentById(R.id.call_fragment) instanceof ChatFragment) {
            return;
        }
        show(new ChatFragment());
        RtcEngine engine = AstraeaApplicationLike.get().getWorkerThread().getRtcEngine();
        engine.enableVideo();
        SurfaceView local = RtcEngine.CreateRendererView(this);
        ViewGroup localContainer = (ViewGroup) findViewById(R.id.local_video);
        // Clears any renderer left from an earlier chat before adding the new one.
        localContainer.removeAllViews();
        localContainer.addView(local);
        engine.setupLocalVideo(new VideoCanvas(local, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        // The empty string is the optional info, and uid 0 lets the engine choose this user's id.
        engine.joinChannel(session.getSecret(), session.getChannel(), "", 0);
        joined = true;
    }

    private void showRemoteVideo(int uid) {
        SurfaceView remote = RtcEngine.CreateRendererView(this);
        ViewGroup remoteContainer = (ViewGroup) findViewById(R.id.remote_video);
        // A new renderer replaces any earlier one, so a repeated VIDEO_START shows only the latest
        // remote user.
        remoteContainer.removeAllViews();
        remoteContainer.addView(remote);
        AstraeaApplicationLike.get().getWorkerThread().getRtcEngine()
                .setupRemoteVideo(new VideoCanvas(remote, VideoCanvas.RENDER_MODE_HIDDEN, uid));
    }

    private void leaveChannel() {
        if (joined) {
            // Cleared before leaving, so later calls from endCall, CALL_CHOICE or onDestroy do
            // nothing.
            joined = false;
            AstraeaApplicationLike.get().getWorkerThread().getRtcEngine().leaveChannel();
        }
    }

    private void endCall() {
        if (session != null) {
            session.close();
        }
        leaveChannel();
        // finish leads to onDestroy, which unregisters from the bus.
        finish();
    }
}
