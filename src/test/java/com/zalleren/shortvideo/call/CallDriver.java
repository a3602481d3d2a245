package com.zalleren.shortvideo.call;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.feed.FeedFixture;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.authentication.view.LoginActivity;
import com.zalleren.shortvideo.model.entity.UserInfo;

import android.app.Activity;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import com.zalleren.shortvideo.call.bean.PeerInfo;

import io.agora.NativeAgoraAPI;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * The call tests' side of things: the app started and online for calls, a second user on the
 * server who plays the peer, and a clock for the call's timers (ring timeout, fee counter) that
 * the test moves on.
 */
final class CallDriver {

    static final String API = "http://api.videoapp.example/";
    /**
     * Seeded from the clock so that numbers differ between runs; within one run each launch takes
     * the next value, so no two tests sign in the same member.
     */
    private static final AtomicInteger NEXT_MOBILE = new AtomicInteger((int) (System.nanoTime() % 1000000));

    /** The clock of every timer the app starts from now on. */
    final TestScheduler clock = new TestScheduler();

    private CallDriver() {
    }

    /** The screen after the splash that the latest launch reached. */
    static Activity main;

    /**
     * Launches the app, signs in a new member and waits until the call signalling is online, then
     * installs the clock. Call managers of earlier tests (of another application) sign out.
     */
    static CallDriver launch() throws Exception {
        CallDriver driver = new CallDriver();
        // The manager is a static singleton and outlives a test, while each test gets a new
        // application. One bound to an earlier application logs its tunnel out and is re-created
        // on this one.
        if (CallManager.instance != null && CallManager.instance.context != RuntimeEnvironment.getApplication()) {
            CallManager.instance.rongTunnel.logout();
            CallManager.instance = null;
            CallManager.init(RuntimeEnvironment.getApplication());
        }
        // The ringtones, as a device's media player would find them.
        for (String tone : new String[]{"call_wait", "default1"}) {
            // The shadow media player fails to prepare a source it has no info for. This registers
            // each ringtone as 1000 ms long, prepared with no delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/raw/" + tone)),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        main = AppDriver.launch();
        if (!AppDriver.idleUntil(AppDriver::hasSession, 10000)) {
            throw new AssertionError("no guest session");
        }
        // A guest who taps the bar's random match is sent to login: a new member (profile complete) signs in there.
        String mobile = String.format("135%08d", NEXT_MOBILE.incrementAndGet() % 100000000);
        ServerClient.member(mobile, "nickname", "m" + mobile, "avatar", "avatar/" + mobile + ".jpg");
        AppDriver.click(main.findViewById(R.id.main_random));
        Activity login = AppDriver.followNextActivity(5000);
        if (!(login instanceof LoginActivity)) {
            throw new AssertionError("a guest's random match opened " + login);
        }
        AppDriver.signInOn(login, mobile, "secret66");
        // Sign-in only counts once signalling reports connected, since every call test sends or
        // receives over it.
        if (!AppDriver.idleUntil(CallManager::isConnected, 10000)) {
            throw new AssertionError("call signalling offline");
        }
        // The hook goes in only after sign-in. Timers started on the computation scheduler before
        // this run on the real one, so the sign-in flow cannot stall on a clock that nobody moves.
        driver.clock.advanceTimeTo(1, TimeUnit.HOURS);
        RxJavaHooks.setOnComputationScheduler(s -> driver.clock);
        return driver;
    }

    static void finish() {
        // Clears every hook, the computation scheduler among them, so the next test's timers do
        // not land on this test's clock.
        RxJavaHooks.reset();
    }

    /** Moves the app's timers on, then lets the main thread handle what they posted. */
    void advance(long seconds) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        // A zero timeout with a condition that already holds runs what is pending on the main
        // looper once.
        AppDriver.idleUntil(() -> true, 0);
    }

    static String selfId() {
        return AccountManager.getCurrentUser().user_id;
    }

    /** A new user on the server, with the given gender, to play the other side of a call. */
    static UserInfo newPeer(int gender) throws Exception {
        // The device registration returns a new user's id and number. Name and gender are then set
        // with that user's own id.
        JsonObject data = ServerClient.post("https://login.videoapp.example/v1/user/register/device",
                new HashMap<>()).getAsJsonObject("data");
        UserInfo peer = new UserInfo();
        peer.user_id = data.get("user_id").getAsString();
        peer.user_no = data.get("user_no").getAsString();
        peer.nickname = "peer" + peer.user_id;
        peer.gender = gender;
        Map<String, Object> update = new HashMap<>();
        update.put("nickname", peer.nickname);
        update.put("gender", gender);
        ServerClient.post(API + "v1/user/info/update", update, peer.user_id);
        return peer;
    }

    /**
     * The peer's page as the user opens it, from the avatar on the peer's moment in the home tab;
     * the peer takes calls.
     */
    static Activity peerPage(UserInfo peer) throws Exception {
        String content = "call-" + peer.user_id;
        FeedFixture.moment(peer, content, null);
        Map<String, Object> takesCalls = new HashMap<>();
        // State 0 is what marks the peer as taking calls.
        takesCalls.put("state", 0);
        ServerClient.post(API + "v2/user/live/state", takesCalls, peer.user_id);
        // The moment's content is unique to the peer, so the feed lookup finds this peer's moment
        // and not another test's.
        return FeedFixture.authorsPage(main, content);
    }

    static long balance(String userId) throws Exception {
        // A credit of zero changes nothing and returns the balance as it stands.
        return ServerClient.credit(userId, 0);
    }

    /** Puts a user's balance at the amount the test starts from. */
    static void setBalance(String userId, long amount) throws Exception {
        // Credits the difference, which may be negative: a balance of 37 set to 100 credits 63,
        // and set to 9 credits -28.
        ServerClient.credit(userId, amount - balance(userId));
    }

    static JsonObject serverCall(String channel) throws Exception {
        return ServerClient.get(API + "test/call?channel=" + channel).getAsJsonObject("data")
                .getAsJsonObject("result");
    }

    /** The result of a call endpoint, decoded as the app's DataCodec does. */
    static JsonObject decode(JsonObject response) {
        // The result field holds Base64 of UTF-8 JSON, which is parsed back into an object here.
        String text = new String(Base64.getDecoder().decode(
                response.getAsJsonObject("data").get("result").getAsString()), StandardCharsets.UTF_8);
        return new Gson().fromJson(text, JsonObject.class);
    }

    /** The signalling client of the app's user. */
    static NativeAgoraAPI signalling() {
        return NativeAgoraAPI.findOnline(selfId());
    }

    /**
     * The peer's app got the invite and rings: it answers on the signalling channel, which binds
     * the call to that tunnel.
     */
    static void peerRings(String peerId, String channel) {
        NativeAgoraAPI.deliverInviteReceived(selfId(), channel, peerId, 2);
        NativeAgoraAPI.deliverChannelMessage(channel, peerId, 2, "RESPOND");
    }

    /**
     * The peer calls the app's user: its app asks the server for the call and invites over
     * signalling with its details. Returns the channel.
     */
    static String peerCalls(UserInfo peer) throws Exception {
        Map<String, Object> params = new HashMap<>();
        // Left empty; the channel to use is the one in the server's result.
        params.put("channelName", "");
        params.put("callerId", peer.user_id);
        params.put("callerNo", peer.user_no);
        params.put("calledId", selfId());
        params.put("calledNo", AccountManager.getCurrentUser().user_no);
        JsonObject result = decode(ServerClient.post(API + "v2/im/call/random", params, peer.user_id))
                .getAsJsonObject("result");
        String channel = result.get("channelName").getAsString();
        PeerInfo caller = new PeerInfo(peer.user_id, peer.user_no, peer.nickname, "",
                result.get("targetChannelKey").getAsString(), 0, peer.gender);
        caller.callType = "NORMAL";
        // The invite's payload is the caller's details as JSON, which the app reads to show who is
        // calling.
        NativeAgoraAPI.deliverInvite(selfId(), channel, peer.user_id, 2, new Gson().toJson(caller));
        return channel;
    }

    /** The peer's app rings and its user accepts. */
    static void peerAccepts(String peerId, String channel) {
        peerRings(peerId, channel);
        // The peer rings first, so the call is bound to its tunnel before the acceptance arrives.
        NativeAgoraAPI.deliverInviteAccepted(selfId(), channel, peerId, 2, "");
    }
}
