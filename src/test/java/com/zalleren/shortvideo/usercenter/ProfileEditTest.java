/*
 * Edits the profile one field at a time and checks both the screen and the server. Most rows open
 * a child editor through the edit helper. The birthday uses a date picker dialog. The avatar goes
 * through a gallery pick, then a crop result that the test hands in itself. The second test shows
 * that the industry editor needs at least one pick, and that the server refuses a forged label
 * save.
 */
package com.zalleren.shortvideo.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.publish.DeviceMedia;
import com.zalleren.shortvideo.ui.usercenter.views.UserInfoActivity;
import com.zalleren.shortvideo.ui.usercenter.views.UserLabelActivity;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    @After
    public void closeApp() {
        AppDriver.closeAll();
    }

    /** Taps a row of the profile, runs the screen it opens with {@code inChild}, and hands back its result. */
    private static Activity edit(Activity profile, int row, ChildStep inChild) throws Exception {
        // Taps the row, drives the child editor, and delivers its intent back only after the child
        // is finishing. Callers here ignore the returned child.
        AppDriver.click(profile.findViewById(row));
        Activity child = UcDriver.followForResult(profile);
        inChild.run(child);
        assertTrue("the editor closes", AppDriver.idleUntil(child::isFinishing, 10000));
        UcDriver.deliverResult(profile, child, child.getIntent());
        return child;
    }

    /**
     * Lets a child step throw checked exceptions, which a plain java.util.function.Consumer could
     * not.
     */
    interface ChildStep {
        void run(Activity child) throws Exception;
    }

    @Test
    public void editNicknameSignatureCityLabelsAndAvatar() throws Exception {
        UserInfo me = UcDriver.signIn("13910000001");
        Activity profile = UcDriver.fromMeTab(UcDriver.main, R.id.profile2);
        assertTrue(profile instanceof UserInfoActivity);

        edit(profile, R.id.info_frame_nickname, child -> {
            ((EditText) child.findViewById(R.id.profile_et_nickname)).setText("Lucky");
            AppDriver.click(child.findViewById(R.id.toolbar_tv_more));
        });
        assertEquals("Lucky", ((TextView) profile.findViewById(R.id.info_tv_nickname)).getText().toString());

        edit(profile, R.id.info_frame_sign, child -> {
            ((EditText) child.findViewById(R.id.et_signature)).setText("hello there");
            AppDriver.click(child.findViewById(R.id.toolbar_tv_more));
        });
        assertEquals("hello there", ((TextView) profile.findViewById(R.id.info_tv_sign)).getText().toString());

        edit(profile, R.id.info_frame_area, child -> {
            ListView cities = (ListView) child.findViewById(R.id.city_list);
            // Finds Shanghai by value in the list's adapter rather than at a fixed position, then
            // clicks it, using that position as the id too.
            @SuppressWarnings("unchecked") int shanghai = ((android.widget.ArrayAdapter<String>) cities.getAdapter()).getPosition("上海");
            cities.performItemClick(null, shanghai, shanghai);
        });
        // The city step taps no save button: picking a row is enough for the editor to finish and
        // for this toast to show.
        assertTrue(UcDriver.toastSays("修改资料成功"));

        AppDriver.click(profile.findViewById(R.id.info_frame_birthday));
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Months count from zero, so 5 is June. 15 June 1995 falls under Gemini, which is the sign
        // the birthday text must end with.
        picker.updateDate(1995, 5, 15);
        AppDriver.click(picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        // The birthday is polled on the server until it is a non-zero timestamp. A fetch error
        // counts as not yet.
        assertTrue(AppDriver.idleUntil(() -> {
            try {
                return UcDriver.serverUser(me.user_id).get("birthday").getAsLong() != 0;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        java.util.Calendar born = java.util.Calendar.getInstance();
        born.setTimeInMillis(UcDriver.serverUser(me.user_id).get("birthday").getAsLong());
        // Only the year is checked, read in the local time zone from the stored milliseconds.
        assertEquals(1995, born.get(java.util.Calendar.YEAR));
        assertTrue(((TextView) profile.findViewById(R.id.info_tv_birthday)).getText().toString().endsWith("/双子座"));

        // Character labels: at most two stay picked; a third pick drops the oldest.
        edit(profile, R.id.info_frame_character, child -> {
            RecyclerView list = (RecyclerView) child.findViewById(R.id.rv);
            assertTrue(AppDriver.idleUntil(() -> list.getAdapter().getItemCount() > 3, 10000));
            // Three picks in order keep the last two, so the first is dropped. The saved pair and
            // the '/'-joined text below follow from that.
            UcDriver.tapRow(list, 1);
            UcDriver.tapRow(list, 2);
            UcDriver.tapRow(list, 3);
            AppDriver.click(child.findViewById(R.id.toolbar_tv_more));
        });

        JsonObject saved = UcDriver.serverUser(me.user_id);
        assertEquals("Lucky", saved.get("nickname").getAsString());
        assertEquals("hello there", saved.get("remark").getAsString());
        assertEquals("上海", saved.get("area").getAsString());
        assertEquals("[\"开朗\",\"安静\"]", saved.getAsJsonObject("labels").get("character").toString());
        assertEquals("开朗/安静", ((TextView) profile.findViewById(R.id.tv_character)).getText().toString());

        // The avatar: picked in the gallery, then cropped (the cropper answers), then uploaded and saved.
        DeviceMedia.install();
        // The photo is a real file in the cache directory, so its length can later be compared
        // with the uploaded bytes.
        File photo = DeviceMedia.addPhoto(profile.getCacheDir(), "me.jpg", Color.RED);
        AppDriver.click(profile.findViewById(R.id.info_frame_avatar));
        // Idles 200 ms so the avatar popup is showing before its gallery entry is clicked.
        AppDriver.idleUntil(() -> false, 200);
        AppDriver.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.popup_tv_gallery));
        DeviceMedia.pickNewestPhotos(profile, 1);
        ShadowActivity shadow = shadowOf(profile);
        // The crop screen never runs. The test takes the intent the profile started and answers it
        // with OK and the picked file as UCrop's output URI.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(photo)));
        assertTrue(UcDriver.toastSays("修改头像成功"));
        String avatar = UcDriver.serverUser(me.user_id).get("avatar").getAsString();
        // The upload is checked by size. The bytes fetched from the image base URL plus the saved
        // avatar path must match the local file's length. The account manager's current user must
        // also hold the same avatar path.
        assertEquals(photo.length(), ServerClient.bytes(com.teldalin.astraealib.util.ImageLoader.imageBaseUrl + avatar).length);
        assertEquals(avatar, AccountManager.getCurrentUser().avatar);
    }

    @Test
    public void anIndustryNeedsOnePickAndTheServerRefusesLabelsItDoesNotOffer() throws Exception {
        UserInfo me = UcDriver.signIn("13910000002");
        Activity profile = UcDriver.fromMeTab(UcDriver.main, R.id.profile2);
        AppDriver.click(profile.findViewById(R.id.info_frame_industry));
        Activity labels = UcDriver.followForResult(profile);
        assertTrue(labels instanceof UserLabelActivity);
        RecyclerView list = (RecyclerView) labels.findViewById(R.id.rv);
        assertTrue(AppDriver.idleUntil(() -> list.getAdapter().getItemCount() > 2, 10000));
        // Saving with nothing picked is refused with the at-least-one toast.
        AppDriver.click(labels.findViewById(R.id.toolbar_tv_more));
        assertTrue(UcDriver.toastSays("至少选择一项"));

        JsonObject forged = new JsonObject();
        forged.addProperty("type", "CHARACTER");
        com.google.gson.JsonArray three = new com.google.gson.JsonArray();
        three.add("温柔");
        three.add("开朗");
        three.add("安静");
        forged.add("labels", three);
        // The save goes straight to the server with three character labels, bypassing the editor's
        // two-pick limit. The server must answer with code 20101.
        assertEquals(20101, ServerClient.post(UcDriver.API + "v2/userlabel/save", forged, me.user_id).get("code").getAsInt());
    }
}
