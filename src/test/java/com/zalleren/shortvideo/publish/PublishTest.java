/*
 * Robolectric tests of the publish flow: photo moments with a removal in the preview, voice notes,
 * recorded videos, paid red-packet moments and server bans. startSignedIn sets the shared static
 * main, which openPublish, homeFeed and topOfFeed all use, so every test calls it first.
 * DeviceMedia.install runs before each test to empty the media store, and photosOnDevice then
 * fills it. A test opens the publish screen and adds media through helpers that drive the gallery
 * or recorder screens and deliver their results back. It then publishes, and checks the newest
 * moment of the refreshed home feed against the local files and the server's bytes.
 */
package com.zalleren.shortvideo.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.util.ImageLoader;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.feed.FeedFixture;
import com.zalleren.shortvideo.model.entity.ImageInfo;
import com.zalleren.shortvideo.model.entity.MomentInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.state.StoragePaths;
import com.zalleren.shortvideo.model.entity.VideoBean;
import com.zalleren.shortvideo.ui.publish.view.MediaRecorderActivity;
import com.zalleren.shortvideo.ui.publish.view.VideoGalleryActivity;
import com.zalleren.shortvideo.ui.publish.view.PhotoPreviewActivity;
import com.zalleren.shortvideo.ui.publish.view.PublishActivity;
import com.zalleren.shortvideo.ui.feed.views.MomentFeedsFragment;
import com.zalleren.shortvideo.usercenter.UcDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    /**
     * Base URL of the test server, including the test-only role and publish-ban endpoints.
     */
    private static final String API = "http://api.videoapp.example/";
    /** The screen after the splash, with the home tab's feed. */
    private static AppCompatActivity main;

    @Before
    public void deviceWithPhotos() {
        DeviceMedia.install();
    }

    @After
    public void closeApp() {
        AppDriver.closeAll();
    }

    /** Starts the app and signs in a new account (verified when role > 0); answers its user id. */
    private static String startSignedIn(int role) throws Exception {
        // The activity is stored in the static main for the other helpers to use.
        main = (AppCompatActivity) AppDriver.launch();
        UserInfo user = FeedFixture.member();
        String id = user.user_id;
        if (role > 0) {
            // The role is set on the server before sign-in, so the account the app loads is
            // already verified.
            ServerClient.get(API + "test/user/role?userId=" + id + "&roleId=" + role);
        }
        AppDriver.signIn(main, user.mobile, "secret66");
        AppDriver.click(main.findViewById(R.id.main_tab_home)); // back from the me tab's login
        return id;
    }

    /** Opens the publish flow from the home tab and waits for the server's answers on what the account may post. */
    private static PublishActivity openPublish() throws Exception {
        AppDriver.click(main.findViewById(R.id.iv_pub));
        PublishActivity publish = (PublishActivity) AppDriver.followNextActivity(5000);
        // Both answers are loaded asynchronously. The taps on pic and video that follow, and the
        // ban toast the ban test expects, depend on them being loaded first.
        assertTrue(AppDriver.idleUntil(() -> publish.forbidInfo != null && publish.limitInfo != null, 10000));
        return publish;
    }

    /** The latest start of the given screen for a result, skipping older starts. */
    static ShadowActivity.IntentForResult startedForResult(Activity from, Class<?> type) {
        // Queued starts are taken off one by one, and non-matching ones are dropped for good. If
        // the queue runs out without a match, this fails with an AssertionError.
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
            if (type.getName().equals(next.intent.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    /**
     * This is the same search for plain starts, not started for a result.
     */
    static Intent started(Activity from, Class<?> type) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    /** Picks photos in the gallery that the photo screen opens: the first count of the device's. */
    public static void pickPhotos(Activity publish, int count) throws Exception {
        RecyclerView grid = (RecyclerView) publish.findViewById(R.id.rv);
        // The last child of the grid is the add tile. Descending through first children reaches
        // the innermost view, which takes the click.
        View footer = grid.getChildAt(grid.getChildCount() - 1);
        while (footer instanceof android.view.ViewGroup) {
            footer = ((android.view.ViewGroup) footer).getChildAt(0);
        }
        AppDriver.click(footer);
        DeviceMedia.pickNewestPhotos(publish, count);
        // The grid should hold count photos plus the add tile. The wait is not asserted; callers
        // check the counts themselves.
        AppDriver.idleUntil(() -> grid.getChildCount() == count + 1, 2000);
    }

    /** Records a 1.5 s clip in the video gallery that the screen opened for a result, and hands it back. */
    public static VideoBean recordAVideo(Activity from) throws Exception {
        // The video gallery is started for a result by the add_video tap.
        ShadowActivity.IntentForResult pick = startedForResult(from, VideoGalleryActivity.class);
        Activity gallery = AppDriver.start(pick.intent).get();
        // The gallery's toolbar action opens the recorder, also for a result.
        AppDriver.click(gallery.findViewById(R.id.toolbar_tv_more));
        ShadowActivity.IntentForResult record = startedForResult(gallery, MediaRecorderActivity.class);
        Activity recorder = AppDriver.start(record.intent).get();
        View button = recorder.findViewById(R.id.record_controller);
        AppDriver.click(button);
        // The recording lasts 1.5 s between the two taps on the record controller.
        AppDriver.idleUntil(() -> false, 1500);
        AppDriver.click(button);
        // The recorder finishes by itself once the second tap stops it.
        assertTrue(AppDriver.idleUntil(recorder::isFinishing, 10000));
        // Results are chained back by hand: recorder to gallery, which then finishes, and gallery
        // to the opening screen.
        shadowOf(gallery).receiveResult(record.intent, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
        assertTrue(gallery.isFinishing());
        shadowOf(from).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        // The gallery's result holds the recorded clip as the "video" parcelable.
        return shadowOf(gallery).getResultIntent().getParcelableExtra("video");
    }

    private static void publishAndWait(Activity publish) {
        AppDriver.click(publish.findViewById(R.id.publish));
        // On timeout, the failure message shows the latest toast, which usually says why the
        // publish failed. The wait is up to 20 s for uploads.
        assertTrue("published: " + ShadowToast.getTextOfLatestToast(),
                AppDriver.idleUntil(publish::isFinishing, 20000));
    }

    private static RecyclerView homeFeed() {
        return FeedFixture.list(main, "home", MomentFeedsFragment.class);
    }

    /** The newest moment in the home feed on screen (past its ranking row), or null. */
    private static MomentInfo newest() {
        RecyclerView feed = homeFeed();
        // If the feed is not found, an empty list is used, so this returns null.
        for (Object item : feed == null ? java.util.Collections.emptyList() : ((BaseQuickAdapter<?, ?>) feed.getAdapter()).getData()) {
            // Items with a null moment_id are skipped.
            if (((MomentInfo) item).moment_id != null) {
                return (MomentInfo) item;
            }
        }
        return null;
    }

    /** The newest moment in the home feed, once a tap on the home tab brought in the user's new one. */
    private static MomentInfo topOfFeed() {
        String me = AccountManager.getCurrentUser().user_id;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the refresh header's closing delay
        AppDriver.click(main.findViewById(R.id.main_tab_home));
        // The wait ends when the top moment belongs to the signed-in user, not just when the feed
        // is non-empty.
        assertTrue(AppDriver.idleUntil(() -> newest() != null && me.equals(newest().user_id), 10000));
        return newest();
    }

    public static File photosOnDevice(int count) throws Exception {
        // The photos are written to a DCIM folder under the app's external files dir, which is
        // created if missing.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        // Colours cycle every four photos: photo i gets colors[i % 4].
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < count; i++) {
            DeviceMedia.addPhoto(dir, "photo" + i + ".jpg", colors[i % colors.length]);
        }
        return dir;
    }

    /** Opens the photo screen of the publish flow. */
    private static Activity openPhotoScreen() throws Exception {
        Activity publish = openPublish();
        AppDriver.click(publish.findViewById(R.id.pic));
        // The content field appears only once the photo screen has replaced the type choice.
        assertTrue(AppDriver.idleUntil(() -> publish.findViewById(R.id.publish_et_content) != null, 5000));
        return publish;
    }

    @Test
    public void publishAPhotoMomentPickedInTheGalleryWithOneRemovedInThePreview() throws Exception {
        photosOnDevice(3);
        String me = startSignedIn(0);
        Activity publish = openPhotoScreen();
        ((EditText) publish.findViewById(R.id.publish_et_content)).setText("three, then two");

        pickPhotos(publish, 3);
        RecyclerView grid = (RecyclerView) publish.findViewById(R.id.rv);
        // Three photos plus the add tile make 4 items.
        assertEquals(4, grid.getAdapter().getItemCount());

        // Tapping the first photo opens the preview screen, and deleting there must remove that
        // photo from the grid.
        AppDriver.tapInList(grid, grid.getChildAt(0).findViewById(R.id.publish_sdv_photo));
        Activity previewScreen = AppDriver.start(started(publish, PhotoPreviewActivity.class)).get();
        AppDriver.click(previewScreen.findViewById(R.id.preview_iv_del));
        // Two photos plus the add tile make 3 items.
        assertTrue(AppDriver.idleUntil(() -> grid.getAdapter().getItemCount() == 3, 2000));

        publishAndWait(publish);
        MomentInfo moment = topOfFeed();
        assertEquals(me, moment.user_id);
        assertEquals("three, then two", moment.content);
        assertEquals(MomentInfo.TYPE_NORMAL, moment.status);
        List<ImageInfo> images = moment.images.big;
        assertEquals(2, images.size());
        for (ImageInfo image : images) {
            // Each image path, resolved against imageBaseUrl, must return bytes from the server.
            assertTrue(ServerClient.bytes(ImageLoader.imageBaseUrl + image.image_url).length > 0);
        }
        ViewGroup photos = (ViewGroup) FeedFixture.row(homeFeed(), "three, then two").itemView.findViewById(R.id.images);
        assertEquals(2, photos.getChildCount());
        // The SimpleDraweeView hierarchies must actually hold loaded images, not just exist.
        assertTrue("the photos show", AppDriver.idleUntil(() -> ((SimpleDraweeView) photos.getChildAt(0)).getHierarchy().hasImage()
                && ((SimpleDraweeView) photos.getChildAt(1)).getHierarchy().hasImage(), 10000));
    }

    /**
     * Press, idle for millis, then release: this is how the voice button records.
     */
    private static void holdToRecord(View button, long millis) {
        Touch.press(button);
        AppDriver.idleUntil(() -> false, millis);
        Touch.release(button);
    }

    @Test
    public void publishWithAVoiceNoteHeldOnTheRecordButtonAfterATooShortHoldIsRefused() throws Exception {
        List<MediaPlayer> players = new java.util.ArrayList<>();
        // Every MediaPlayer created is kept, so the end of the test can check that one of them is
        // playing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        photosOnDevice(1);
        startSignedIn(0);
        Activity publish = openPhotoScreen();
        pickPhotos(publish, 1);
        View button = publish.findViewById(R.id.publish_btn_audio);
        View recording = publish.findViewById(R.id.group_recording);
        View voice = publish.findViewById(R.id.group_voice);

        // A 1300 ms hold is long enough to give a voice note.
        holdToRecord(button, 1300);
        assertEquals(View.VISIBLE, voice.getVisibility());
        AppDriver.click(publish.findViewById(R.id.publish_audio_del));
        assertEquals(View.GONE, voice.getVisibility());

        // A press shows the recording group. An immediate release is refused as too short and
        // leaves both groups hidden.
        Touch.press(button);
        assertEquals(View.VISIBLE, recording.getVisibility());
        Touch.release(button);
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, recording.getVisibility());
        assertEquals(View.GONE, voice.getVisibility());

        holdToRecord(button, 1300);
        assertEquals(View.VISIBLE, voice.getVisibility());
        String shown = ((TextView) publish.findViewById(R.id.voice_duration)).getText().toString();

        publishAndWait(publish);
        MomentInfo moment = topOfFeed();
        assertNotNull(moment.audio);
        assertTrue(moment.audio.duration >= 1300);
        // The label shows whole seconds followed by ″: for example, a duration of 1300 gives "1″".
        assertEquals(moment.audio.duration / 1000 + "″", shown);
        // The note is kept on the device under StoragePaths.ROOT_PATH at the same relative path as
        // its audio_url. The server copy must have the same length.
        File kept = new File(StoragePaths.ROOT_PATH, moment.audio.audio_url);
        assertTrue(kept.length() > 0);
        assertEquals(kept.length(), ServerClient.bytes(ImageLoader.imageBaseUrl + moment.audio.audio_url).length);

        // A tap on the note in its home-feed row plays the copy kept on the device, its voice icon animated.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(kept.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo((int) moment.audio.duration, 0));
        RecyclerView feed = homeFeed();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) feed.getAdapter();
        // The adapter position of the moment is the header count plus its index in the data.
        View row = UcDriver.rowView(feed, adapter.getHeaderLayoutCount() + adapter.getData().indexOf(moment));
        AppDriver.click(row.findViewById(R.id.frame_audio));
        assertTrue(((AnimationDrawable) ((ImageView) row.findViewById(R.id.iv_audio_anim)).getDrawable()).isRunning());
        assertTrue(players.stream().anyMatch(MediaPlayer::isPlaying));
    }

    @Test
    public void publishAVideoRecordedFromTheVideoGalleryWithItsCover() throws Exception {
        String me = startSignedIn(0);
        Activity publish = openPublish();
        AppDriver.click(publish.findViewById(R.id.video));
        assertTrue(AppDriver.idleUntil(() -> publish.findViewById(R.id.add_video) != null, 5000));
        ((EditText) publish.findViewById(R.id.publish_et_content)).setText("a clip");

        AppDriver.click(publish.findViewById(R.id.add_video));
        VideoBean recorded = recordAVideo(publish);
        // The cover view shows once a recorded clip has come back.
        assertEquals(View.VISIBLE, publish.findViewById(R.id.cover).getVisibility());

        // A first try that the server refuses, after the uploads, is tried again.
        String ban = API + "test/publish/ban?userId=" + me + "&message=";
        ServerClient.get(ban + URLEncoder.encode("暂时不能发布", "UTF-8"));
        AppDriver.click(publish.findViewById(R.id.publish));
        String refused = publish.getString(R.string.server_error_msg);
        // The ban arrives after the uploads, and the app shows its generic server error.
        // Publishing again on the same screen must then succeed.
        assertTrue(AppDriver.idleUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 20000));
        ServerClient.get(ban);
        publishAndWait(publish);
        MomentInfo moment = topOfFeed();
        assertEquals(me, moment.user_id);
        assertEquals("a clip", moment.content);
        VideoBean video = moment.video;
        assertTrue(video.duration >= 1500);
        // video_url is fetched as it stands, while the cover is resolved against imageBaseUrl. The
        // cover file is the clip's path with .jpg in place of .mp4.
        assertEquals(new File(recorded.path).length(), ServerClient.bytes(video.video_url).length);
        assertEquals(new File(recorded.path.replace(".mp4", ".jpg")).length(),
                ServerClient.bytes(ImageLoader.imageBaseUrl + video.cover).length);
    }

    @Test
    public void aVerifiedAccountPublishesAPaidRedPacketMomentPricedPerPhoto() throws Exception {
        photosOnDevice(2);
        // Role 1 makes the account verified, which the paid option needs.
        startSignedIn(1);
        Activity publish = openPhotoScreen();
        TextView terms = (TextView) publish.findViewById(R.id.publish_price_hint);
        // The hint states the price per photo: 10 coins per image.
        assertTrue(terms.getText().toString().contains("每张图片10金币"));
        pickPhotos(publish, 2);

        AppDriver.click(publish.findViewById(R.id.group_red_packet));
        publishAndWait(publish);
        MomentInfo moment = topOfFeed();
        assertEquals(MomentInfo.TYPE_REDPACKET, moment.status);
        // Two photos at 10 each make a price of 20.
        assertEquals(20, moment.price);
        assertEquals(2, moment.images.big.size());
    }

    @Test
    public void postingIsRefusedWhenTheServerSaysTheAccountMayNotPost() throws Exception {
        String me = startSignedIn(0);
        String reason = "你已被禁止发布动态";
        ServerClient.get(API + "test/publish/ban?userId=" + me + "&message=" + URLEncoder.encode(reason, "UTF-8"));
        Activity publish = openPublish();

        AppDriver.click(publish.findViewById(R.id.pic));
        // A banned account gets the server's reason as a toast as soon as it taps pic.
        assertEquals(reason, ShadowToast.getTextOfLatestToast());
        AppDriver.click(publish.findViewById(R.id.video));
        AppDriver.idleUntil(() -> false, 200);
        // After the video tap and 200 ms, no content field exists, so no compose screen opened for
        // either type.
        assertNull(publish.findViewById(R.id.publish_et_content));
    }

    @Test
    public void aPublishRefusedByTheServerKeepsTheVoiceNoteForTheRetry() throws Exception {
        photosOnDevice(1);
        String me = startSignedIn(0);
        Activity publish = openPhotoScreen();
        pickPhotos(publish, 1);
        holdToRecord(publish.findViewById(R.id.publish_btn_audio), 1300);
        String ban = API + "test/publish/ban?userId=" + me + "&message=";
        ServerClient.get(ban + URLEncoder.encode("暂时不能发布", "UTF-8"));

        AppDriver.click(publish.findViewById(R.id.publish));
        String refused = publish.getString(R.string.server_error_msg);
        assertTrue(AppDriver.idleUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 20000));
        // A refused publish leaves the screen open with its voice note, ready for the retry.
        assertTrue(!publish.isFinishing());

        ServerClient.get(ban);
        publishAndWait(publish);
        MomentInfo moment = topOfFeed();
        assertEquals(me, moment.user_id);
        assertNotNull(moment.audio);
        // The retried publish still uploads the voice note recorded before the refusal.
        assertTrue(ServerClient.bytes(ImageLoader.imageBaseUrl + moment.audio.audio_url).length > 0);
    }
}
