package com.zalleren.shortvideo.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalleren.shortvideo.ui.feed.views.FindUserFragment;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.appoint.AppointSteps;
import com.zalleren.shortvideo.model.entity.MomentInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.model.entity.VideoBean;
import com.zalleren.shortvideo.push.PushDriver;
import com.zalleren.shortvideo.service.LocationService;
import com.zalleren.shortvideo.ui.homepage.UserFeedActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

    private ServiceController<LocationService> location;

    @After
    public void closeApp() {
        if (location != null) {
            location.destroy();
        }
        AppDriver.closeAll();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theDiscoveryTabShowsFoundUsersNearbyUsersAndVideos() throws Exception {
        UserInfo near = AppointSteps.provider("13600016001", "Nearer", "3");
        UserInfo far = AppointSteps.provider("13600016002", "Farther", "3");
        AppointSteps.provider("13600016003", "Third", "3");
        for (int i = 0; i < 10; i++) {
            FeedFixture.moment(far, "远处的第" + i + "条", null);
        }
        FeedFixture.moment(near, "湖边的傍晚", null);
        String clip = video(near, "傍晚的湖");
        report(near, 39.9142, 116.4074);
        report(far, 39.9942, 116.4074);

        Activity main = FeedFixture.launch();
        location = PushDriver.locate(39.9042, 116.4074);
        AppDriver.click(main.findViewById(R.id.main_tab_discovery));
        assertTrue(AppDriver.idleUntil(() -> main.findViewById(R.id.discovery_viewpager) != null, 5000));
        ViewGroup pager = (ViewGroup) main.findViewById(R.id.discovery_viewpager);
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.discovery_tabs);

        // Found users: the recommended providers over the latest moments.
        assertTrue(AppDriver.idleUntil(() -> {
            RecyclerView found = (RecyclerView) pager.findViewById(R.id.rv);
            View header = found == null ? null : found.findViewById(R.id.user_header_container);
            boolean moment = false;
            for (int i = 0; found != null && i < found.getChildCount(); i++) {
                View row = found.getChildAt(i);
                moment |= row.findViewById(R.id.user_header_container) == null && shows(row, near.nickname);
            }
            return header != null && ((ViewGroup) header).getChildCount() == 3 && moment;
        }, 10000));
        // On a 360dp phone the three cards stand side by side, each name readable.
        ViewGroup cards = (ViewGroup) pager.findViewById(R.id.rv).findViewById(R.id.user_header_container);
        assertTrue(AppDriver.idleUntil(() -> cards.getChildAt(2).getRight() > 0, 5000));
        for (int i = 1; i < 3; i++) {
            assertTrue(cards.getChildAt(i - 1).getRight() <= cards.getChildAt(i).getLeft());
        }
        assertTrue(cards.getChildAt(2).getRight() <= cards.getWidth());

        // Nearby: the users around the device's fix, nearest first, pop in around the rings.
        AppDriver.click(tabs.getChildAt(1));
        assertTrue(AppDriver.idleUntil(() -> {
            ViewGroup rings = (ViewGroup) pager.findViewById(R.id.nearby_view);
            return rings != null && rings.getChildCount() >= 2;
        }, 10000));
        ViewGroup rings = (ViewGroup) pager.findViewById(R.id.nearby_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Nearer\n1.1km", text(rings.getChildAt(0), R.id.nearby_name));
        assertEquals("Farther\n10.0km", text(rings.getChildAt(1), R.id.nearby_name));
        assertEquals(View.VISIBLE, rings.getChildAt(1).getVisibility());
        // The nearest user, on the inner ring, stands within the rings' view, which is as wide as the screen.
        View nearest = rings.getChildAt(0);
        assertTrue(nearest.getLeft() + nearest.getTranslationX() >= 0
                && nearest.getRight() + nearest.getTranslationX() <= rings.getWidth());
        AppDriver.click(rings.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Activity page = AppDriver.followNextActivity(5000);
        assertTrue(page instanceof UserFeedActivity);
        assertEquals(near.user_id, page.getIntent().getStringExtra("user_id"));
        page.finish();

        // Videos: the video moments from the video host's list.
        AppDriver.click(tabs.getChildAt(2));
        assertTrue(AppDriver.idleUntil(() -> {
            RecyclerView videos = (RecyclerView) pager.findViewById(R.id.rv);
            return videos != null && videos.getChildCount() > 0 && shows(videos.getChildAt(0), "傍晚的湖");
        }, 10000));

        // Played: the clip that the video service names for the listed item, the address the app
        // published, plays in its row.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        View row = ((RecyclerView) pager.findViewById(R.id.rv)).getChildAt(0);
        AppDriver.click(row.findViewById(R.id.video_start));
        VideoPlayTest.allowMobileData();
        assertTrue(VideoPlayTest.plays(row));
        assertTrue(AppDriver.idleUntil(() -> row.findViewById(R.id.video_view).getVisibility() == View.VISIBLE, 5000));

        // Full screen asks for landscape. MainActivity takes the turn itself: the same screen, the
        // player over all of it.
        AppDriver.click(row.findViewById(R.id.button_screen));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        assertSame(main, AppDriver.turn(main, "land"));
        View content = main.findViewById(android.R.id.content);
        View player = main.findViewById(R.id.video_view);
        assertTrue(AppDriver.idleUntil(() -> player.isShown() && player.getWidth() == content.getWidth()
                && content.getWidth() > content.getHeight(), 5000));

        // The device's back key leaves full screen first: the screen stays, portrait is asked for
        // again, and the player goes back to its row.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        assertSame(player, row.findViewById(R.id.video_view));

        // Back on found users, whose list is made again: scrolled to its end, it loads more moments.
        AppDriver.click(tabs.getChildAt(0));
        RecyclerView found = FeedFixture.list((AppCompatActivity) main, "discovery", FindUserFragment.class);
        int shown = found.getAdapter().getItemCount();
        found.scrollToPosition(shown - 1);
        assertTrue(AppDriver.idleUntil(() -> found.getAdapter().getItemCount() > shown, 10000));
    }

    /** The user's device reports its position, as the push binding of a signed-in app does. */
    private static void report(UserInfo user, double latitude, double longitude) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("client_id", "cid-" + user.user_id);
        body.addProperty("latitude", latitude);
        body.addProperty("longitude", longitude);
        ServerClient.post(FeedFixture.API + "v2/notice/report", body, user.user_id);
    }

    /** A video moment of the user, its clip and cover uploaded first, published as the app does; the clip's address. */
    private static String video(UserInfo user, String content) throws Exception {
        for (String key : new String[] {"v/" + user.user_id + ".mp4", "v/" + user.user_id + ".jpg"}) {
            ServerClient.put("http://images.media.example/" + key, new byte[64]);
        }
        MomentInfo moment = new MomentInfo();
        moment.content = content;
        moment.status = MomentInfo.TYPE_NORMAL;
        moment.video = new VideoBean();
        moment.video.video_url = "http://images.media.example/v/" + user.user_id + ".mp4";
        moment.video.cover = "v/" + user.user_id + ".jpg";
        ServerClient.post(FeedFixture.API + "v1/moment/publish", moment, user.user_id);
        return moment.video.video_url;
    }

    private static boolean shows(View item, String text) {
        ArrayList<View> found = new ArrayList<>();
        item.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }
}
