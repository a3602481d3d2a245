/*
 * Covers two feed screens against the test server. One test checks the photo atlas: a moment with
 * three photos is opened from its home feed row at the tapped photo, pages through, and closes on
 * a tap. The other signs in with the push service running, sends a like notice, opens it from the
 * Mine tab and checks that the stored notice is marked read. The teardown closes every screen
 * after each test.
 */
package com.zalleren.shortvideo.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.database.NoticeRepository;
import com.zalleren.shortvideo.model.entity.MomentInfo;
import com.zalleren.shortvideo.model.entity.NoticeInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.push.PushDriver;
import com.zalleren.shortvideo.service.GetuiIntentService;
import com.zalleren.shortvideo.ui.feed.views.NoticeActivity;
import com.zalleren.shortvideo.ui.widgets.PhotoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AtlasAndNoticesTest {

    @After
    public void closeApp() {
        AppDriver.closeAll();
    }

    @Test
    public void theAtlasOpensAtTheTappedPhotoAndATapClosesIt() throws Exception {
        UserInfo author = FeedFixture.member();
        // The last argument asks the server for three photos, so the atlas has three pages.
        MomentInfo moment = FeedFixture.moment(author, "three photos " + author.user_id, null, 3);
        Activity main = FeedFixture.launch();
        ViewGroup photos = (ViewGroup) FeedFixture.homeRow(main, moment.content).findViewById(R.id.images);
        // Child 1 is the second photo, so the pager should open at item 1.
        AppDriver.click(photos.getChildAt(1));
        Activity atlas = AppDriver.followNextActivity(5000);
        ViewPager pager = (ViewPager) atlas.findViewById(R.id.atlas_vp);
        assertEquals(1, pager.getCurrentItem());
        // The page label is the one-based position over the count: item 1 of 3 shows "2/3".
        assertEquals("2/3", ((TextView) atlas.findViewById(R.id.atlas_tv_page)).getText().toString());

        // Changing the page directly updates the label at once, with no idling in between.
        pager.setCurrentItem(2);
        assertEquals("3/3", ((TextView) atlas.findViewById(R.id.atlas_tv_page)).getText().toString());
        // Pages are built lazily, so this waits for a PhotoView to exist in the pager before
        // tapping it.
        AppDriver.idleUntil(() -> pager.findViewById(R.id.photo_view) != null, 2000);
        AppDriver.click((PhotoView) pager.findViewById(R.id.photo_view));
        // A single tap on the photo finishes the atlas activity.
        assertTrue(atlas.isFinishing());
    }

    @Test
    public void aPushedLikeNoticeOpensFromOwnPageAndIsMarkedRead() throws Exception {
        UserInfo me = FeedFixture.member();
        UserInfo liker = FeedFixture.member();
        Activity main = FeedFixture.launch();
        // The push service is started before sign-in, so it can bind this device's client to the
        // user when the session begins.
        PushDriver.runStarted(GetuiIntentService.class);
        AppDriver.signIn(main, me.mobile, "secret66");
        // Waits up to 10 s for the server to record that binding. Without it, the notice sent
        // below has no device to reach.
        assertTrue(AppDriver.idleUntil(() -> PushDriver.bound(me.user_id), 10000));
        JsonObject like = new JsonObject();
        like.addProperty("content", "赞了你的动态");
        like.addProperty("momentId", "m-notice");
        // A like notice from liker to me, carrying content text and a moment id. send returns true
        // once the server accepts it.
        assertTrue(PushDriver.send(liker.user_id, me.user_id, NoticeInfo.NOTICE_TYPE_LIKE, like));

        AppDriver.click(main.findViewById(R.id.main_tab_mine));
        // The notice count view only appears once the Mine tab's page is built and the notice has
        // arrived.
        assertTrue(AppDriver.idleUntil(() -> main.findViewById(R.id.count) != null, 10000));
        // The tappable entry is the parent of the count view, not the count view itself.
        AppDriver.click((View) main.findViewById(R.id.count).getParent());
        Activity screen = AppDriver.followNextActivity(5000);
        assertTrue(screen instanceof NoticeActivity);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv);
        // Waits for exactly one bound row, since the user received only this one notice.
        assertTrue(AppDriver.idleUntil(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.tv_content) != null, 5000));
        assertEquals("赞了你的动态", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        // Opening the notice screen marks the notice read in the local store; the first stored
        // notice for this user must be read.
        assertTrue(NoticeRepository.getInstance(RuntimeEnvironment.getApplication()).loadNotices(me.user_id).get(0).isRead);
    }
}
