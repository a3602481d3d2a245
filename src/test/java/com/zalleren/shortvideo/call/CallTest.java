package com.zalleren.shortvideo.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.call.view.ChatFragment;
import com.zalleren.shortvideo.call.view.WaitFragment;
import com.zalleren.shortvideo.model.entity.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import io.agora.NativeAgoraAPI;
import io.agora.rtc.RtcEngine;

@RunWith(RobolectricTestRunner.class)
public class CallTest {

    @After
    public void closeApp() {
        AppDriver.closeAll();
        CallDriver.finish();
    }

    private static Fragment screen(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.call_fragment);
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Calls the peer as the user's page does, and follows the app to the ringing screen. */
    private static Activity call(UserInfo peer) throws Exception {
        boolean[] accepted = new boolean[1];
        CallManager.callUser(peer.user_id, peer.user_no, peer.nickname, "", (ok, message) -> accepted[0] = ok);
        Activity screen = AppDriver.followNextActivity(10000);
        assertTrue(accepted[0]);
        assertTrue(screen instanceof CallActivity);
        return screen;
    }

    /** The call answered and both videos up: the in-call screen with billing started. */
    private static Activity talking(CallDriver driver, UserInfo peer) throws Exception {
        Activity screen = call(peer);
        String channel = CallManager.getSession().getChannel();
        CallDriver.peerAccepts(peer.user_id, channel);
        assertTrue(AppDriver.idleUntil(() -> screen(screen) instanceof ChatFragment, 5000));
        assertEquals(channel, RtcEngine.current().getChannel());
        RtcEngine.current().deliverFirstRemoteVideo(2, 640, 480);
        TextView fee = (TextView) screen.findViewById(R.id.tv_call_fee);
        assertTrue(AppDriver.idleUntil(() -> "10".equals(fee.getText().toString()), 10000));
        return screen;
    }

    @Test
    public void callAUserWhoAcceptsThenHangUpAndRate() throws Exception {
        CallDriver driver = CallDriver.launch();
        UserInfo peer = CallDriver.newPeer(2);
        CallDriver.credit(CallDriver.selfId(), 100);

        Activity screen = call(peer);
        assertTrue(screen(screen) instanceof WaitFragment);
        assertEquals(View.GONE, screen.findViewById(R.id.accept).getVisibility());
        String channel = CallManager.getSession().getChannel();
        // The invite went to the peer on the signalling service, with the caller's details.
        NativeAgoraAPI.Signal invite = CallDriver.signalling().takeSent().get(0);
        assertEquals("invite", invite.type);
        assertEquals(peer.user_id, invite.account);
        assertTrue(invite.payload.contains(CallDriver.selfId()));

        CallDriver.peerAccepts(peer.user_id, channel);
        assertTrue(AppDriver.idleUntil(() -> screen(screen) instanceof ChatFragment, 5000));
        RtcEngine.current().deliverFirstRemoteVideo(2, 640, 480);
        TextView fee = (TextView) screen.findViewById(R.id.tv_call_fee);
        assertTrue(AppDriver.idleUntil(() -> "10".equals(fee.getText().toString()), 10000));
        assertTrue(CallDriver.serverCall(channel).get("started").getAsBoolean());
        driver.advance(5);
        assertEquals("00:05", ((TextView) screen.findViewById(R.id.tv_time)).getText().toString());

        AppDriver.click(screen.findViewById(R.id.hangup));
        assertTrue(screen.isFinishing());
        assertTrue(AppDriver.idleUntil(() -> {
            try {
                return CallDriver.serverCall(channel).get("ended").getAsBoolean();
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        assertEquals(90, CallDriver.balance(CallDriver.selfId()));
        AppDriver.closeAll();
        // A paid call asks for a rating of the peer.
        Intent rating = nextStarted();
        assertEquals("com.zalleren.shortvideo.ui.usercenter.views.VideoRatingActivity", rating.getComponent().getClassName());
        assertEquals(peer.user_id, rating.getStringExtra("user_id"));
        assertEquals(channel, rating.getStringExtra("channel"));
    }
}
