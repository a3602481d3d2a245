/*
 * Robolectric test that drives the verification wizard end to end, starting from the me tab.
 * Before the app signs in, the server side gives the account an area, a birthday and two labels.
 * The test then opens the wizard with go_verify and walks its four steps: skills, profile, photos
 * and video. Steps are found by fragment tag ("fragment:one" to "fragment:three"), and the test
 * waits until each is visible before clicking. Last, it reads back what the server recorded for
 * the submission and checks that the uploaded photos, video and cover can be fetched.
 */
package com.zalleren.shortvideo.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.teldalin.astraealib.util.ImageLoader;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.ImageInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.model.entity.VerifyBean;
import com.zalleren.shortvideo.publish.DeviceMedia;
import com.zalleren.shortvideo.publish.PublishTest;
import com.zalleren.shortvideo.ui.usercenter.views.VerifyActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerifyTest {

    @Before
    public void deviceWithPhotos() {
        DeviceMedia.install();
    }

    /**
     * Closing every activity after each test stops one test's screens from staying alive into the
     * next.
     */
    @After
    public void closeApp() {
        AppDriver.closeAll();
    }

    /**
     * Posts one label per call, as {"type": type, "labels": [label]}, made as the given user; for
     * example, INDUSTRY with ["IT"].
     */
    private static void label(UserInfo user, String type, String label) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        JsonArray labels = new JsonArray();
        labels.add(label);
        body.add("labels", labels);
        ServerClient.post(UcDriver.API + "v2/userlabel/save", body, user.user_id);
    }

    /** The step's own view: every step has its submit button, so buttons are looked up per step. */
    private static View step(AppCompatActivity wizard, String tag) {
        // Waits up to 10000 ms for the fragment with this tag to be added, not hidden and attached
        // to a visible view. The tag is the assertion message, so a failure names the step that
        // never showed.
        assertTrue(tag, AppDriver.idleUntil(() -> {
            Fragment step = wizard.getSupportFragmentManager().findFragmentByTag(tag);
            return step != null && step.isVisible();
        }, 10000));
        // The lookup is repeated because the lambda's fragment can't be reached from here; once
        // the step is visible, its view is non-null.
        return wizard.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    @Test
    public void verifyFromTheMeTabWithSkillsProfilePhotosAndARecordedVideo() throws Exception {
        // Three photos go on the device, so the gallery holds more than the two picked later.
        PublishTest.photosOnDevice(3);
        // This step runs after the account is registered and before the app signs in. That way,
        // the profile the app loads at sign-in already has the area and both labels.
        UserInfo me = UcDriver.signIn("13910000081", user -> {
            JsonObject profile = new JsonObject();
            profile.addProperty("area", "杭州");
            profile.addProperty("birthday", 631152000000L);
            ServerClient.post(UcDriver.API + "v1/user/info/update", profile, user.user_id);
            label(user, "INDUSTRY", "IT");
            label(user, "CHARACTER", "温柔");
        });
        Activity main = UcDriver.main;
        AppDriver.click(main.findViewById(R.id.main_tab_mine));
        // go_verify is only clicked once the me tab's page shows it; clicking earlier would find
        // no visible view.
        assertTrue(AppDriver.idleUntil(() -> main.findViewById(R.id.go_verify) != null
                && main.findViewById(R.id.go_verify).getVisibility() == View.VISIBLE, 10000));
        AppDriver.click(main.findViewById(R.id.go_verify));
        // Waits up to 5000 ms for the activity the click started, then checks that it is the
        // verification wizard.
        AppCompatActivity wizard = (AppCompatActivity) AppDriver.followNextActivity(5000);
        assertTrue(wizard instanceof VerifyActivity);

        // Skills: the catalogue is listed; an unverified user may not apply for one yet.
        RecyclerView skills = (RecyclerView) wizard.findViewById(R.id.skill_rv);
        // A set adapter with at least one row means the skill catalogue has loaded.
        assertTrue(AppDriver.idleUntil(() -> skills.getAdapter() != null && skills.getAdapter().getItemCount() > 0, 10000));
        // Taps the first skill; because the user is not verified yet, the wizard answers with the
        // refusal toast instead of adding it.
        AppDriver.click(UcDriver.rowView(skills, 0));
        assertTrue(UcDriver.toastSays("需认证后才能申请添加技能"));
        AppDriver.click(wizard.findViewById(R.id.btn_verify));

        // Profile: what the server holds, complete, so the step lets the user on.
        View profile = step(wizard, "fragment:one");
        // City and industry come from the area and the INDUSTRY label posted before sign-in, which
        // shows the profile step reads the server's copy.
        assertEquals("杭州", ((TextView) profile.findViewById(R.id.city)).getText().toString());
        assertEquals("IT", ((TextView) profile.findViewById(R.id.industry)).getText().toString());
        AppDriver.click(profile.findViewById(R.id.tv_submit));

        // Photos: none is refused; two picked in the gallery are uploaded, then the video step.
        View photos = step(wizard, "fragment:two");
        // Submitting with no photo gives the verify_photo_rule toast and keeps the wizard on this
        // step. That is why the same photos view is used for the second submit.
        AppDriver.click(photos.findViewById(R.id.tv_submit));
        assertTrue(UcDriver.toastSays(wizard.getString(R.string.verify_photo_rule)));
        PublishTest.pickPhotos(wizard, 2);
        AppDriver.click(photos.findViewById(R.id.tv_submit));

        View video = step(wizard, "fragment:three");
        AppDriver.click(video.findViewById(R.id.cover));
        PublishTest.recordAVideo(wizard);
        assertEquals(View.VISIBLE, video.findViewById(R.id.iv_play).getVisibility());
        AppDriver.click(video.findViewById(R.id.tv_submit));
        // After the last submit, the wizard shows the success toast and finishes. The signed-in
        // user's role_id is then -1, the same value checked on the server at the end.
        assertTrue(UcDriver.toastSays("提交审核成功"));
        assertTrue(wizard.isFinishing());
        assertEquals(-1, AccountManager.getCurrentUser().role_id);

        // The server's record of the submission, parsed into VerifyBean, which ties each uploaded
        // file to what the device holds.
        VerifyBean sent = new Gson().fromJson(ServerClient.get(UcDriver.API + "test/verification?userId=" + me.user_id)
                .getAsJsonObject("data").get("result"), VerifyBean.class);
        assertEquals(me.user_id, sent.user_id);
        assertEquals(me.nickname, sent.nickname);
        // Exactly the two picked photos were sent, and each one can be fetched, non-empty, under
        // the image base URL.
        assertEquals(2, sent.images.big.size());
        for (ImageInfo image : sent.images.big) {
            assertTrue(ServerClient.bytes(ImageLoader.imageBaseUrl + image.image_url).length > 0);
        }
        assertTrue(sent.video.duration >= 1500);
        // The uploaded video matches the local file's byte count. The cover is compared to the
        // file of the same path with .jpg in place of .mp4.
        assertEquals(new File(sent.video.path).length(), ServerClient.bytes(sent.video.video_url).length);
        assertEquals(new File(sent.video.path.replace(".mp4", ".jpg")).length(),
                ServerClient.bytes(ImageLoader.imageBaseUrl + sent.video.cover).length);
        assertEquals(-1, UcDriver.serverUser(me.user_id).get("role_id").getAsInt());
    }
}
