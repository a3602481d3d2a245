/*
 * Exercises the path that carries push notices from another user to this device. Each test
 * launches as a guest, waits for the session, runs the push service so that it can report its
 * client id, signs in with a new account and waits until the server binds a push client to that
 * user. PushDriver.send then posts a notice as the other user, hands the payload to the push SDK
 * and runs GetuiIntentService. The tests then check what the app stored, counted or showed: the
 * notice repository, AppConfig counters, the new-fans count, a gift bullet overlay and a system
 * notification.
 */
package com.zalleren.shortvideo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.teldalin.astraealib.util.UserPrefs;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.model.database.NoticeRepository;
import com.zalleren.shortvideo.model.entity.NoticeInfo;
import com.zalleren.shortvideo.service.GetuiIntentService;
import com.zalleren.shortvideo.state.AppConfig;
import com.zalleren.shortvideo.ui.homepage.UserFeedActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @After
    public void closeApp() {
        AppDriver.closeAll();
        // The gift test pauses the Choreographer, which is static state, so it is unpaused here to
        // keep later tests in this JVM from running with frozen frames.
        ShadowChoreographer.setPaused(false);
    }

    /** Starts the app as a guest, lets the push SDK report its client id, then signs in. */
    private static String startAndSignIn(String mobile) throws Exception {
        android.app.Activity main = AppDriver.launch();
        // The guest session must exist before the push service is run.
        assertTrue(AppDriver.idleUntil(AppDriver::hasSession, 10000));
        PushDriver.runStarted(GetuiIntentService.class);
        String me = PushDriver.signIn(main, mobile);
        // Binding happens on the server after sign-in, so it is polled for up to 10000 ms instead
        // of being checked once.
        assertTrue("push bound after sign-in", AppDriver.idleUntil(() -> PushDriver.bound(me), 10000));
        return me;
    }

    private static String otherUser(String mobile) throws Exception {
        // The nickname is "user" plus the mobile number, which is the title the trade notification
        // is expected to show.
        return ServerClient.member(mobile, "nickname", "user" + mobile).user_id;
    }

    @Test
    public void aGuestsPushClientIsBoundAtSignInAndACommentNoticeIsStoredAndCounted() throws Exception {
        String me = startAndSignIn("13911000001");
        // The SDK's client id is expected to be held in AppConfig.appVersion.
        assertEquals(PushManager.getInstance().getClientid(RuntimeEnvironment.getApplication()), AppConfig.appVersion);
        String other = otherUser("13911000002");
        // The count is read before sending, so the test asserts only the increment that this one
        // notice causes.
        int pending = AppConfig.pendingCount;

        JsonObject comment = new JsonObject();
        comment.addProperty("content", "nice photo");
        comment.addProperty("momentId", "m-1");
        assertTrue(PushDriver.send(other, me, "U_COMMENT", comment));

        List<NoticeInfo> notices = NoticeRepository.getInstance(RuntimeEnvironment.getApplication()).loadNotices(me);
        assertEquals("U_COMMENT", notices.get(0).noticeType);
        assertEquals("nice photo", notices.get(0).content);
        assertEquals("m-1", notices.get(0).momentId);
        assertEquals(other, notices.get(0).senderUserId);
        assertEquals(pending + 1, AppConfig.pendingCount);
        assertEquals("nice photo", AppConfig.notice.content);
    }

    @Test
    public void aFollowRaisesTheNewFansCounterAndAGiftShowsABullet() throws Exception {
        String me = startAndSignIn("13911000003");
        String other = otherUser("13911000004");
        Context app = RuntimeEnvironment.getApplication();
        // This is the baseline before the follow notice arrives, so the test can check for an
        // increase of exactly one.
        int fans = UserPrefs.getNewFansCount(app, me);

        assertTrue(PushDriver.send(other, me, "U_FOLLOW", new JsonObject()));
        assertEquals(fans + 1, UserPrefs.getNewFansCount(app, me));

        JsonObject gift = new JsonObject();
        gift.addProperty("gift", "玫瑰");
        gift.addProperty("price", 10);
        // Frames (and so the bullet's 5 s slide) advance only with the clock from here on.
        ShadowChoreographer.setPaused(true);
        assertTrue(PushDriver.send(other, me, "G_GIFT", gift));
        // The bullet is searched for among the windows the window manager holds rather than in an
        // activity, because the overlay adds its own window.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        TextView[] bullet = new TextView[1];
        assertTrue("a bullet window", AppDriver.idleUntil(() -> {
            for (View window : windows.getViews()) {
                // Keeps the first match, because windows that lack R.id.desc return null and must
                // not overwrite a view already found.
                bullet[0] = bullet[0] != null ? bullet[0] : (TextView) window.findViewById(R.id.desc);
            }
            return bullet[0] != null;
        }, 5000));
        // The expected text carries the price 10 and the gift name from the payload above.
        assertEquals("一个价值10豆的玫瑰", bullet[0].getText().toString());

        // A tap on the bullet, whose views the overlay made from the application, opens a page.
        View item = (View) bullet[0].getParent().getParent();
        long now = SystemClock.uptimeMillis();
        // An ACTION_DOWN followed by an ACTION_UP at (1, 1), 50 ms apart, makes a tap on the item.
        item.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Only the next started activity's intent is checked; the page itself is not driven.
        assertEquals(UserFeedActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTradeNoticeIsStoredAndShownAsANotificationThatOpensTheNotices() throws Exception {
        String me = startAndSignIn("13911000005");
        String other = otherUser("13911000006");
        JsonObject trade = new JsonObject();
        trade.addProperty("content", "paid to see your photo");
        trade.addProperty("momentId", "m-2");
        assertTrue(PushDriver.send(other, me, "M_TRADE", trade));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notice is expected to be posted under notification id 0.
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("user13911000006", shadowOf(shown).getContentTitle().toString());
        assertEquals("paid to see your photo", shadowOf(shown).getContentText().toString());
        // The saved intent is the one that the notification's PendingIntent would start.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("com.zalleren.shortvideo.ui.feed.views.NoticeActivity", opens.getComponent().getClassName());
        // With 0 as the default, a missing extra fails the check against 2.
        assertEquals(2, opens.getIntExtra("page_id", 0));
        NoticeInfo stored = NoticeRepository.getInstance(RuntimeEnvironment.getApplication()).loadNotices(me).get(0);
        assertEquals("M_TRADE", stored.noticeType);
        assertEquals("m-2", stored.momentId);
    }
}
