/*
 * Robolectric tests that publish a video moment on the test server through ServerClient and then
 * drive the app through AppDriver to check that the clip plays in a home-feed row, in the moment's
 * details and in the player opened from a paid order. The videoMoment helper uploads the clip and
 * its cover, publishes the moment for its author and reads it back. The tests then tap the start
 * label or an image, call allowMobileData to confirm whatever mobile-data prompt shows, and assert
 * with plays that the player's view has appeared. After every test, closeApp calls
 * AppDriver.closeAll.
 */
package com.zalleren.shortvideo.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.model.entity.MomentInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.feed.views.MomentDetailsActivity;
import com.zalleren.shortvideo.ui.feed.views.MomentFeedsFragment;
import com.zalleren.shortvideo.video.VideoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The qualifiers fix the screen at 360dp wide and 4000dp tall. The swipe in the second test is
 * given in dp and scaled by the device density, so it does not depend on pixel sizes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class VideoPlayTest {

    @After
    public void closeApp() {
        // JUnit runs this after each test, whether it passed or failed.
        AppDriver.closeAll();
    }

    /** A video moment of user, published as the app does: its clip and cover uploaded first. */
    private static MomentInfo videoMoment(UserInfo user, String content) throws Exception {
        // Both files go to the media host before the moment is published, so the moment's relative
        // paths point at existing bytes. Each file is 2048 zero bytes.
        for (String file : new String[] {"v/" + content + ".mp4", "v/" + content + ".jpg"}) {
            ServerClient.put("http://images.media.example/" + file, new byte[2048]);
        }
        JsonObject video = new JsonObject();
        video.addProperty("video_url", "v/" + content + ".mp4");
        video.addProperty("cover", "v/" + content + ".jpg");
        JsonObject moment = new JsonObject();
        moment.addProperty("content", content);
        moment.addProperty("status", MomentInfo.TYPE_NORMAL);
        moment.add("video", video);
        // The publish request carries the author's user id, so the moment belongs to that user.
        ServerClient.post(FeedFixture.API + "v1/moment/publish", moment, user.user_id);
        // Reading the moment back from the author's personal list gives the server-filled fields
        // that callers such as FeedFixture.pay need. The code takes entry 0, so it relies on the
        // new moment coming first in that list.
        return new Gson().fromJson(ServerClient.get(FeedFixture.API + "v1/moment/personal?userId=" + user.user_id)
                .getAsJsonObject("data").getAsJsonArray("result").get(0), MomentInfo.class);
    }

    /**
     * The test device is on mobile data: the player asks first (the news items in the app's own
     * dialog), and plays once allowed.
     */
    static void allowMobileData() {
        // Because the condition is always false, this just idles for 100 ms, which gives the
        // prompt time to show.
        AppDriver.idleUntil(() -> false, 100);
        Dialog ask = ShadowDialog.getLatestDialog();
        // Two kinds of prompt are handled: a support AlertDialog confirmed with its positive
        // button, or a custom dialog confirmed with its ok view. If neither is showing, nothing is
        // clicked, so calling this when no prompt appears is harmless.
        if (ask instanceof AlertDialog && ask.isShowing()) {
            AppDriver.click(((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE));
        } else if (ask != null && ask.isShowing() && ask.findViewById(R.id.ok) != null) {
            AppDriver.click(ask.findViewById(R.id.ok));
        }
    }

    /** Whether the shared player's view has joined the view in place of the cover. */
    static boolean plays(View in) {
        // This waits up to 5000 ms and returns false on timeout, so callers wrap it in assertTrue.
        return AppDriver.idleUntil(() -> in.findViewById(R.id.video_view) != null, 5000);
    }

    @Test
    public void aVideoMomentPlaysInItsHomeFeedRowAndItsDetailsTakeItOver() throws Exception {
        UserInfo author = FeedFixture.member();
        String content = "clip" + author.user_id;
        videoMoment(author, content);
        View row = FeedFixture.homeRow(FeedFixture.launch(), content);
        // The label on the cover is light, to be read on a dark picture.
        assertEquals(Color.WHITE, ((TextView) row.findViewById(R.id.video_start)).getCurrentTextColor());

        // The start label on the cover starts playback in the row itself.
        AppDriver.click(row.findViewById(R.id.video_start));
        allowMobileData();
        assertTrue(plays(row));

        // Tapping the row's text opens the details screen while the row is playing. The details
        // screen must then show the player view under its own content root.
        AppDriver.click(row.findViewById(R.id.content));
        Activity details = AppDriver.followNextActivity(5000);
        assertTrue(details instanceof MomentDetailsActivity);
        assertTrue(plays(details.findViewById(android.R.id.content)));
    }

    @Test
    public void aPaidVideoMomentPlaysInThePlayerFromTheOrdersList() throws Exception {
        UserInfo author = FeedFixture.member();
        UserInfo me = FeedFixture.member();
        String content = "paid" + author.user_id;
        // The viewer "me" buys the author's moment, so it shows up in me's orders list.
        FeedFixture.pay(me, videoMoment(author, content));
        Activity main = FeedFixture.launch();
        AppDriver.signIn(main, me.mobile, "secret66");
        AppDriver.click(main.findViewById(R.id.main_tab_mine));
        // The pay entry on the mine tab loads after sign-in, so this waits up to 10 s for it.
        assertTrue(AppDriver.idleUntil(() -> main.findViewById(R.id.pay) != null, 10000));

        AppDriver.click(main.findViewById(R.id.pay));
        RecyclerView orders = (RecyclerView) AppDriver.followNextActivity(5000).findViewById(R.id.rv);
        assertTrue(AppDriver.idleUntil(() -> FeedFixture.row(orders, content) != null, 10000));
        AppDriver.click(FeedFixture.row(orders, content).itemView.findViewById(R.id.feed_item_image));
        // This registers a 3000 ms clip with no preparation delay for the exact URL the player
        // will load. It is registered before the player screen is followed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://images.media.example/v/" + content + ".mp4"),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity player = AppDriver.followNextActivity(5000);
        assertTrue(player instanceof VideoActivity);
        allowMobileData();
        assertTrue(plays(player.findViewById(android.R.id.content)));

        // In full screen a sideways swipe seeks: 1000/3 dp of it spans the whole clip.
        // (The device's graphics hand the player its surface, and the clip starts.)
        AppDriver.click(player.findViewById(R.id.button_screen));
        TextureView video = (TextureView) player.findViewById(R.id.video_view);
        // This hands the TextureView a surface of 360×640 by calling its listener directly. Idling
        // the main looper then runs whatever playback work that queued.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 360, 640);
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar progress = (SeekBar) player.findViewById(R.id.video_progress);
        int from = progress.getProgress();
        // Down at 50dp, past the swipe threshold, on to 250dp: 200dp seeks 200/333 of the 3 s clip.
        int[][] swipe = {{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 100},
                {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_UP, 250}};
        // Touch positions are in pixels, so each dp value is multiplied by the density. The y
        // coordinate stays fixed at 100.
        float density = video.getResources().getDisplayMetrics().density;
        for (int[] touch : swipe) {
            MotionEvent event = MotionEvent.obtain(0, 0, touch[0], touch[1] * density, 100, 0);
            video.dispatchTouchEvent(event);
            event.recycle();
        }
        // The full clip is 3000 ms over 1000/3 dp, which is 9 ms per dp. The 200 dp swipe from 50
        // to 250 therefore gives 200 × 9 = 1800 ms, and the check allows ±10 for rounding.
        assertEquals(from + 1800, progress.getProgress(), 10);
    }
}
