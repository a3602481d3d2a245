/*
 * Robolectric tests that drive the app's one-to-one video calls end to end against a test server:
 * calling from a peer's page, being called, refusal, ring timeout, push kick-out, gifts during a
 * call and random matching. Each test starts with CallDriver.launch, which signs in a fresh member
 * and installs a clock the test moves by hand. It then creates a peer on the server and plays that
 * peer's side by feeding events into the fake NativeAgoraAPI signalling and the RtcEngine. The
 * helpers build on each other: tapCall confirms the fee notice, call follows the app to the
 * ringing screen, and talking adds the peer's acceptance and first video until billing shows.
 * Assertions read both the screens and the server's record of the channel and balances, and
 * closeApp takes the app and the scheduler hook down after each test.
 */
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
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.call.bean.ChatInfo;
import com.zalleren.shortvideo.call.view.ChatFragment;
import com.zalleren.shortvideo.call.view.RandomSelectFragment;
import com.zalleren.shortvideo.call.view.WaitFragment;
import com.zalleren.shortvideo.model.entity.GiftInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.usercenter.views.VideoRatingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import io.agora.NativeAgoraAPI;
import io.agora.rtc.RtcEngine;

/**
 * Each test calls CallDriver.launch itself, and the clock it installs stays the computation
 * scheduler until closeApp resets the hooks.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    /**
     * Runs after every test, failed or passed, so the next launch starts with no screens open and
     * with RxJava's default schedulers.
     */
    @After
    public void closeApp() {
        // What the last tap queued (a click's re-enabling among it) runs before the app ends.
        AppDriver.idleUntil(() -> true, 0);
        AppDriver.closeAll();
        // Resets RxJava's hooks, removing the computation-scheduler override that launch
        // installed, so later code runs on the default schedulers again.
        CallDriver.finish();
    }

    /**
     * The fragment in the call screen's container. The tests tell a call's phase by its class:
     * RandomSelectFragment for the choice, WaitFragment for ringing, ChatFragment for talking. The
     * cast fails for any screen that is not a FragmentActivity.
     */
    private static Fragment screen(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.call_fragment);
    }

    /**
     * Takes the next start intent queued on the shadow application, or null when none is queued.
     * Each call consumes one, so a later call sees a later start.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the call entry on the peer's page, opened from the home tab, and confirms the fee notice. */
    private static void tapCall(UserInfo peer) throws Exception {
        // Posts a moment by the peer, marks the peer as taking calls, and opens the peer's page
        // from that moment's avatar.
        Activity page = CallDriver.peerPage(peer);
        View bar = page.findViewById(R.id.bottom_bar);
        // The entry answers once the page holds the peer's call settings.
        assertTrue(AppDriver.idleUntil(() -> {
            // The tap is repeated on every poll, because a tap made before the call settings load
            // opens no dialog. The loop stops at the first showing dialog that holds the fee hint.
            AppDriver.click(bar.findViewById(R.id.date));
            Dialog fee = ShadowDialog.getLatestDialog();
            return fee != null && fee.isShowing() && fee.findViewById(R.id.hint) != null;
        }, 10000));
        // Confirming the notice is the step that places the call. With too low a balance the app
        // shows a toast instead of the ringing screen, as the no-money test checks.
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
    }

    /** Calls the peer from their page, and follows the app to the ringing screen. */
    private static Activity call(UserInfo peer) throws Exception {
        tapCall(peer);
        // The ringing screen opens after the server has given the call a channel, so its wait is
        // longer than other screens'.
        Activity screen = AppDriver.followNextActivity(10000);
        assertTrue(screen instanceof CallActivity);
        return screen;
    }

    /** The call answered and both videos up: the in-call screen with billing started. */
    private static Activity talking(CallDriver driver, UserInfo peer) throws Exception {
        Activity screen = call(peer);
        // The channel the app got from the server; the peer's events must name it to reach this
        // call.
        String channel = CallManager.getSession().getChannel();
        // Rings first and then accepts, so the invite is bound to the peer's tunnel before the
        // acceptance arrives.
        CallDriver.peerAccepts(peer.user_id, channel);
        assertTrue(AppDriver.idleUntil(() -> screen(screen) instanceof ChatFragment, 5000));
        // The video engine must have joined the same channel that signalling used.
        assertEquals(channel, RtcEngine.current().getChannel());
        // The peer's first video frame, at 640 by 480, is what the fee display waits for here.
        RtcEngine.current().deliverFirstRemoteVideo(2, 640, 480);
        TextView fee = (TextView) screen.findViewById(R.id.tv_call_fee);
        // 10 is the caller's price per minute, shown once billing has started.
        assertTrue(AppDriver.idleUntil(() -> "10".equals(fee.getText().toString()), 10000));
        return screen;
    }

    @Test
    public void callAUserWhoAcceptsThenHangUpAndRate() throws Exception {
        // The driver is kept because this test moves the call timer on.
        CallDriver driver = CallDriver.launch();
        UserInfo peer = CallDriver.newPeer(2);
        // 100 is ten minutes at the price of 10 that the fee view shows.
        CallDriver.setBalance(CallDriver.selfId(), 100);

        Activity screen = call(peer);
        assertTrue(screen(screen) instanceof WaitFragment);
        // The caller's ringing screen hides the accept button.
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
        // The server marks the channel started once the call is billed.
        assertTrue(CallDriver.serverCall(channel).get("started").getAsBoolean());
        // Five seconds on the test clock move the call timer to 00:05 with no real waiting.
        driver.advance(5);
        assertEquals("00:05", ((TextView) screen.findViewById(R.id.tv_time)).getText().toString());

        AppDriver.click(screen.findViewById(R.id.hangup));
        // Hanging up finishes the screen at once, before the server records the end.
        assertTrue(screen.isFinishing());
        // The server's end comes later, so it is polled. A failed request counts as not ended yet.
        assertTrue(AppDriver.idleUntil(() -> {
            try {
                return CallDriver.serverCall(channel).get("ended").getAsBoolean();
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        // 100 minus 10: a 5-second call is charged as one full minute at 10.
        assertEquals(90, CallDriver.balance(CallDriver.selfId()));
        // Destroys the finished call screen before the rating intent is read.
        AppDriver.destroyFinished();
        // A paid call asks for a rating of the peer: stars are needed, the words are trimmed.
        Intent rating = nextStarted();
        // The rating screen receives the channel of the call being rated.
        assertEquals(channel, rating.getStringExtra("channel"));
        Activity rate = AppDriver.start(rating).get();
        assertTrue(rate instanceof VideoRatingActivity);
        TextView nickname = (TextView) rate.findViewById(R.id.tv_nickname);
        assertTrue(AppDriver.idleUntil(() -> peer.nickname.equals(nickname.getText().toString()), 10000));
        // Submitting with no stars is refused with a toast and leaves the screen open.
        AppDriver.click(rate.findViewById(R.id.tv_submit));
        assertEquals("必须评分", ShadowToast.getTextOfLatestToast());
        ((RatingBar) rate.findViewById(R.id.rating)).setRating(4);
        ((EditText) rate.findViewById(R.id.et)).setText("  nice talk ");
        // With 4 stars and padded words the submit goes through and the screen finishes.
        AppDriver.click(rate.findViewById(R.id.tv_submit));
        assertTrue(AppDriver.idleUntil(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(rate.isFinishing());
        JsonObject given = ServerClient.get(CallDriver.API + "v2/comment/evaluations?since=-1&pageSize=20&userId=" + peer.user_id)
                .getAsJsonObject("data").getAsJsonArray("result").get(0).getAsJsonObject();
        // The surrounding spaces are trimmed: "  nice talk " is stored as "nice talk".
        assertEquals("nice talk", given.get("content").getAsString());
        // The server returns the star level as the string "4".
        assertEquals("4", given.get("star_level").getAsString());
    }

    @Test
    public void aCallerWithoutMoneyForOneMinuteIsRefusedBeforeAnythingRings() throws Exception {
        CallDriver.launch();
        UserInfo peer = CallDriver.newPeer(2);
        // 9 is one short of the 10 a minute costs, so the call is refused.
        CallDriver.setBalance(CallDriver.selfId(), 9);
        tapCall(peer);
        assertTrue(AppDriver.idleUntil(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Refusal starts no screen at all.
        assertEquals(null, nextStarted());
        // Nothing went out on signalling, so the peer was never invited.
        assertTrue(CallDriver.signalling().takeSent().isEmpty());
    }

    @Test
    public void thePeerRefuses() throws Exception {
        CallDriver.launch();
        UserInfo peer = CallDriver.newPeer(2);
        CallDriver.setBalance(CallDriver.selfId(), 100);
        Activity screen = call(peer);
        String channel = CallManager.getSession().getChannel();
        // The peer rings first, so the refusal comes over the tunnel the call is bound to.
        CallDriver.peerRings(peer.user_id, channel);

        NativeAgoraAPI.deliverInviteRefused(CallDriver.selfId(), channel, peer.user_id, 2, "");
        assertTrue(AppDriver.idleUntil(screen::isFinishing, 5000));
        assertEquals("对方拒绝了你的视频邀请", ShadowToast.getTextOfLatestToast());
        // The server still closes the channel after the refusal.
        assertTrue(AppDriver.idleUntil(() -> ended(channel), 5000));
        // A refused call never started, so it is not billed and the balance stays at 100.
        assertFalse(CallDriver.serverCall(channel).get("started").getAsBoolean());
        assertEquals(100, CallDriver.balance(CallDriver.selfId()));
    }

    @Test
    public void thePeerDoesNotAnswerBeforeTheTimeout() throws Exception {
        CallDriver driver = CallDriver.launch();
        UserInfo peer = CallDriver.newPeer(2);
        CallDriver.setBalance(CallDriver.selfId(), 100);
        Activity screen = call(peer);
        String channel = CallManager.getSession().getChannel();
        CallDriver.peerRings(peer.user_id, channel);

        // The ring timeout is 60 seconds of test clock. At 59 the screen still rings, and one more
        // second ends it.
        driver.advance(59);
        assertFalse(screen.isFinishing());
        driver.advance(1);
        // The timer fires on the test clock and posts to the main thread, so the screen finishes
        // on a later pass of the loop.
        assertTrue(AppDriver.idleUntil(screen::isFinishing, 5000));
        assertEquals("对方无人接听", ShadowToast.getTextOfLatestToast());
        // The withdrawn invite reaches the peer.
        assertTrue(CallDriver.signalling().takeSent().stream().anyMatch(s -> "end".equals(s.type)));
    }

    private static boolean ended(String channel) {
        // Returns false on any exception, so polling loops keep waiting while the server's record
        // cannot be read.
        try {
            return CallDriver.serverCall(channel).get("ended").getAsBoolean();
        } catch (Exception e) {
            return false;
        }
    }

    /** The peer calls and the app's user accepts: the in-call screen. */
    private static Activity answered(UserInfo peer, String channel) throws Exception {
        // The incoming invite opens the call screen with no tap from the user.
        Activity screen = AppDriver.followNextActivity(5000);
        assertTrue(screen instanceof CallActivity);
        assertTrue(screen(screen) instanceof WaitFragment);
        // The ringing screen shows the caller's nickname from the invite's details.
        assertEquals(peer.nickname, ((TextView) screen.findViewById(R.id.nickname)).getText().toString());
        // Clears the signals sent so far, so the check after the tap sees only what accepting
        // sent.
        CallDriver.signalling().takeSent();
        AppDriver.click(screen.findViewById(R.id.accept));
        assertTrue(AppDriver.idleUntil(() -> screen(screen) instanceof ChatFragment, 5000));
        assertTrue(CallDriver.signalling().takeSent().stream().anyMatch(s -> "accept".equals(s.type)));
        // Accepting joins the video engine to the caller's channel.
        assertEquals(channel, RtcEngine.current().getChannel());
        return screen;
    }

    @Test
    public void anIncomingCallRingsAndIsAccepted() throws Exception {
        CallDriver.launch();
        // Gender 1 for this peer. The credit lets the peer pay for the call it places.
        UserInfo peer = CallDriver.newPeer(1);
        ServerClient.credit(peer.user_id, 100);
        String channel = CallDriver.peerCalls(peer);
        Activity screen = answered(peer, channel);

        RtcEngine.current().deliverFirstRemoteVideo(2, 640, 480);
        // The callee sees its share of the caller's price.
        TextView fee = (TextView) screen.findViewById(R.id.tv_call_fee);
        // The callee sees 7, its share of the caller's 10 a minute.
        assertTrue(AppDriver.idleUntil(() -> "7".equals(fee.getText().toString()), 10000));
        assertTrue(CallDriver.serverCall(channel).get("started").getAsBoolean());
    }

    @Test
    public void aPushKicksTheUserOutOfTheCall() throws Exception {
        CallDriver.launch();
        UserInfo peer = CallDriver.newPeer(1);
        ServerClient.credit(peer.user_id, 100);
        String channel = CallDriver.peerCalls(peer);
        Activity screen = answered(peer, channel);

        // A kick for another channel leaves this call alone.
        CallManager.kickOut("another");
        // A condition that never holds makes this idle for the full 200 ms, giving the wrong kick
        // time to act.
        AppDriver.idleUntil(() -> false, 200);
        assertFalse(screen.isFinishing());
        // The kick-out notice comes through the push channel.
        com.google.gson.JsonObject kick = new com.google.gson.JsonObject();
        // The push's title carries the channel that the kick-out targets.
        kick.addProperty("noticeType", "L_KICK");
        kick.addProperty("title", channel);
        // deliverHere must report the push as delivered on this device.
        assertTrue(com.zalleren.shortvideo.push.PushDriver.deliverHere(kick));
        assertTrue(AppDriver.idleUntil(screen::isFinishing, 5000));
        assertEquals("通话已被系统结束", ShadowToast.getTextOfLatestToast());
        // The peer is told through an instant message that carries KICKOUT.
        assertTrue(CallDriver.signalling().takeSent().stream()
                .anyMatch(s -> "instant".equals(s.type) && s.payload.contains("KICKOUT")));
        assertTrue(AppDriver.idleUntil(() -> ended(channel), 5000));
    }

    private static Dialog giftsMenu(Activity screen) {
        // Opens the gift sheet. The wait below holds until the list shows four gifts and the last
        // one has been laid out with a width, so taps by position land.
        AppDriver.click(screen.findViewById(R.id.gifts));
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) sheet.findViewById(R.id.rv);
        assertTrue(AppDriver.idleUntil(() -> list.getChildCount() == 4 && list.getChildAt(3).getWidth() > 0, 5000));
        return sheet;
    }

    @Test
    public void sendAGiftDuringACallAndTooLowABalanceOpensRecharge() throws Exception {
        CallDriver driver = CallDriver.launch();
        UserInfo peer = CallDriver.newPeer(2);
        CallDriver.setBalance(CallDriver.selfId(), 100);
        Activity screen = talking(driver, peer);
        // Clears the signals of the call's setup, so the gift's message is found among fresh ones.
        CallDriver.signalling().takeSent();

        Dialog sheet = giftsMenu(screen);
        RecyclerView gifts = (RecyclerView) sheet.findViewById(R.id.rv);
        // The first gift, g01, costs 10, so 100 becomes 90.
        AppDriver.tapInList(gifts, gifts.getChildAt(0));
        AppDriver.click(sheet.findViewById(R.id.tv_confirm));
        // The sheet closes only after the purchase goes through.
        assertTrue(AppDriver.idleUntil(() -> !sheet.isShowing(), 10000));
        assertEquals(90, CallDriver.balance(CallDriver.selfId()));
        // The peer's history of what this user gave them.
        JsonObject history = ServerClient.post(CallDriver.API + "v2/im/gift/history?desUserId=" + CallDriver.selfId(),
                new HashMap<>(), peer.user_id).getAsJsonObject("data").getAsJsonArray("result").get(0).getAsJsonObject();
        assertEquals("g01", history.get("giftNo").getAsString());
        assertEquals(1, history.get("count").getAsInt());
        // The peer is told of the gift through an instant message naming g01.
        assertTrue(CallDriver.signalling().takeSent().stream()
                .anyMatch(s -> "instant".equals(s.type) && s.payload.contains("g01")));
        // The gift's picture loads, and it flies to the paid total, which counts it.
        TextView paid = (TextView) screen.findViewById(R.id.tv_tip_pay_fee);
        assertTrue(AppDriver.idleUntil(() -> {
            // Each poll lets 200 ms of main-looper time pass, so the picture's load and the flight
            // to the total can finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // The paid total counts the gift at its price of 10.
            return "10".equals(paid.getText().toString());
        }, 10000));

        // The dearest gift costs more than what is left: the menu says so, and tops up.
        Dialog again = giftsMenu(screen);
        RecyclerView giftsAgain = (RecyclerView) again.findViewById(R.id.rv);
        // The fourth gift costs more than the 90 left.
        AppDriver.tapInList(giftsAgain, giftsAgain.getChildAt(3));
        AppDriver.click(again.findViewById(R.id.tv_confirm));
        // The refusal is a toast, and nothing is charged.
        assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());
        assertEquals(90, CallDriver.balance(CallDriver.selfId()));
        AppDriver.click(again.findViewById(R.id.btn_top_up));
        // The top-up button opens the recharge screen.
        assertEquals("com.zalleren.shortvideo.pay.RechargeActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void thePeerSendsAGiftThenHangsUpInTheMiddleOfAPaidCall() throws Exception {
        CallDriver driver = CallDriver.launch();
        UserInfo peer = CallDriver.newPeer(2);
        // An earlier gift of the peer to this user, and one of this user to the peer.
        CallDriver.setBalance(peer.user_id, 50);
        CallDriver.setBalance(CallDriver.selfId(), 10);
        Map<String, String> earlier = new HashMap<>();
        earlier.put("giftNo", "g02");
        earlier.put("toUserId", CallDriver.selfId());
        ServerClient.post(CallDriver.API + "v1/pay/gift", earlier, peer.user_id);
        earlier.put("giftNo", "g01");
        earlier.put("toUserId", peer.user_id);
        ServerClient.post(CallDriver.API + "v1/pay/gift", earlier, CallDriver.selfId());
        // Reset to 100, so the call starts from a known balance whatever the gift left.
        CallDriver.setBalance(CallDriver.selfId(), 100);
        Activity screen = talking(driver, peer);
        String channel = CallManager.getSession().getChannel();

        // On a 360dp phone the bar's six buttons all show, 关注 is one line, and a paid call has no free time.
        ViewGroup bar = (ViewGroup) screen.findViewById(R.id.bottom_bar);
        // The first and last of the bar's six buttons both fall inside its padding, so all six
        // fit.
        assertTrue(bar.getChildAt(0).getLeft() >= bar.getPaddingLeft()
                && bar.getChildAt(5).getRight() <= bar.getWidth() - bar.getPaddingRight());
        // The follow button fades in, so the check waits until its alpha reaches 1.
        assertTrue(AppDriver.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return screen.findViewById(R.id.btn_follow).getAlpha() == 1f;
        }, 5000));
        assertEquals(1, ((TextView) screen.findViewById(R.id.btn_follow)).getLineCount());
        // A paid call hides the free-time view.
        assertEquals(View.GONE, screen.findViewById(R.id.xindong).getVisibility());
        // The gift history lists what the peer gave this user, one row high.
        RecyclerView history = (RecyclerView) screen.findViewById(R.id.rv_history);
        assertTrue(AppDriver.idleUntil(() -> history.getAdapter().getItemCount() > 0, 5000));
        // A tap on the tip area opens the history. One second of looper time lets it lay out.
        AppDriver.click(screen.findViewById(R.id.linear_tip));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, history.getChildCount());
        TextView count = (TextView) history.getChildAt(0).findViewById(R.id.tv_count);
        assertEquals("x1", count.getText().toString());
        // The earlier gift g02 shows at its price of 50.
        assertEquals("50", ((TextView) history.getChildAt(0).findViewById(R.id.tv_price)).getText().toString());
        int row = history.getChildAt(0).getHeight();
        // The list is at least one row high and under one and a half rows. For example, a 60-pixel
        // row allows heights from 60 up to 89.
        assertTrue(row <= history.getHeight() && history.getHeight() < row * 3 / 2);

        // The peer's gift arrives as its app sends it, flies to this side's share of it, and counts in the history.
        GiftInfo gift = new GiftInfo();
        gift.giftNo = "g02";
        gift.price = 50;
        gift.count = 1;
        gift.href = "http://images.media.example/gifts/g02.png";
        Gson gson = new Gson();
        // Sent as the peer's app sends it: a GIFT chat message holding the channel and the gift as
        // JSON.
        NativeAgoraAPI.deliverInstantMessage(CallDriver.selfId(), peer.user_id, 2,
                gson.toJson(new ChatInfo(ChatInfo.GIFT, channel, gson.toJson(gift))));
        TextView received = (TextView) screen.findViewById(R.id.tv_tip_fee);
        assertTrue(AppDriver.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // 35 is this side's 70% share of the price of 50, the same share as 7 of 10 for calls.
            return "35".equals(received.getText().toString());
        }, 10000));
        // The existing g02 row goes from x1 to x2 rather than a new row being added.
        assertTrue(AppDriver.idleUntil(() -> "x2".equals(
                ((TextView) history.getChildAt(0).findViewById(R.id.tv_count)).getText().toString()), 5000));

        // The peer hangs up: it leaves the channel, and the call ends here with its billing.
        NativeAgoraAPI.deliverChannelUserLeft(channel, peer.user_id, 2);
        assertTrue(AppDriver.idleUntil(screen::isFinishing, 5000));
        assertEquals("通话已结束", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.idleUntil(() -> ended(channel), 5000));
        // 100 minus one minute at 10. The peer's gift does not change this user's balance.
        assertEquals(90, CallDriver.balance(CallDriver.selfId()));
    }

    /** The random match's choice screen, opened from the main screen's bar. */
    private static Activity randomMatch() throws Exception {
        // A signed-in member's tap on the bar's random entry opens the call screen, where a
        // guest's tap opened login during launch.
        AppDriver.click(CallDriver.main.findViewById(R.id.main_random));
        Activity screen = AppDriver.followNextActivity(5000);
        assertTrue(screen instanceof CallActivity);
        assertTrue(screen(screen) instanceof RandomSelectFragment);
        return screen;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void randomMatchFindsTheGenderAskedForWithinTheQuota() throws Exception {
        CallDriver.launch();
        // Gender 2 is the woman the match should find. The peer of gender 1 is a man it must skip.
        UserInfo woman = CallDriver.newPeer(2);
        CallDriver.newPeer(1);
        // A balance of 0 leaves only the free daily match.
        CallDriver.setBalance(CallDriver.selfId(), 0);
        // The bar's entry opens the choice screen; its menu of choices takes under a third of the screen.
        Activity screen = randomMatch();
        AppDriver.click(screen.findViewById(R.id.selection));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int menu = screen.findViewById(R.id.selection_menu).getHeight();
        // The menu must have a height and take under a third of the root's height.
        assertTrue(menu > 0 && menu * 3 < screen.findViewById(R.id.root).getHeight());
        // Women only, then start (the first tap fetches the quota).
        AppDriver.click(screen.findViewById(R.id.sel_female));
        // This first tap only fetches the quota into the user's random_info.
        AppDriver.click(screen.findViewById(R.id.btn_start));
        assertTrue(AppDriver.idleUntil(() -> AccountManager.getCurrentUser().random_info != null, 10000));
        // The second tap starts the match with the quota known.
        AppDriver.click(screen.findViewById(R.id.btn_start));
        assertTrue(AppDriver.idleUntil(() -> screen(screen) instanceof WaitFragment, 10000));
        CallDefs call = CallManager.getSession();
        assertEquals(CallDefs.CallMode.RANDOM, call.getCallType());
        // With women asked for, the match picks the woman's user id as the peer.
        assertEquals(woman.user_id, call.getPeer().userId);
        assertTrue(CallDriver.signalling().takeSent().stream()
                .anyMatch(s -> "invite".equals(s.type) && woman.user_id.equals(s.account)));

        // The free match of the day is spent and the balance is low: the next one is refused, and
        // the call screen goes back to the match's choice screen.
        screen.onBackPressed();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        Activity next = randomMatch();
        AppDriver.click(next.findViewById(R.id.btn_start));
        // With the free match spent and no balance, the screen stays on the choice fragment and
        // shows the toast.
        assertTrue(AppDriver.idleUntil(() -> screen(next) instanceof RandomSelectFragment, 10000));
        assertEquals("今日免费匹配次数已用完，充值后可继续匹配", ShadowToast.getTextOfLatestToast());
    }
}
