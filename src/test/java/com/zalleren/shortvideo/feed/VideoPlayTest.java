package com.zalleren.shortvideo.feed;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.VideoBean;
import com.zalleren.shortvideo.video.VideoActivity;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

    @After
    public void closeApp() {
        AppDriver.closeAll();
    }

    @Test
    public void aVideoOpensInThePlayer() throws Exception {
        FeedFixture.launch();
        try (Response put = new OkHttpClient().newCall(new Request.Builder()
                .url("http://images.media.example/v/clip.mp4")
                .put(RequestBody.create(MediaType.parse("video/mp4"), new byte[2048])).build()).execute()) {
            assertTrue(put.isSuccessful());
        }
        VideoBean video = new VideoBean();
        video.video_url = "v/clip.mp4";
        video.cover = "v/clip.jpg";
        Activity screen = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("video", video)).get();

        // The test device is on mobile data: the player asks first, and plays once allowed.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        AppDriver.click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        View content = screen.findViewById(android.R.id.content);
        // The shared player's view joins the screen in place of the cover.
        assertTrue(AppDriver.idleUntil(() -> content.findViewById(R.id.video_view) != null, 5000));
        assertTrue(!screen.isFinishing());
    }
}
