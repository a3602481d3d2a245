/*
 * Reports another user from their author page. The test seeds a moment for the target, signs in as
 * the reporter, and opens the report screen from the page menu. Submitting with no reason must be
 * refused. The test then picks two reasons, ticks other with a remark, adds two gallery photos and
 * submits, before reading the stored report back from the server.
 */
package com.zalleren.shortvideo.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.util.ImageLoader;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.feed.FeedFixture;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.publish.DeviceMedia;
import com.zalleren.shortvideo.ui.usercenter.views.ReportActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @After
    public void closeApp() {
        AppDriver.closeAll();
    }

    /** The grid's add button: the image in it that takes clicks. */
    private static android.view.View addButton(android.view.View view) {
        // Depth-first search that returns the first clickable ImageView in the tree, or null if
        // there is none. Any clickable image that comes earlier in the tree would be returned
        // instead of the add button.
        if (view instanceof android.widget.ImageView && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = addButton(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void reportAUserWithReasonsARemarkAndPhotos() throws Exception {
        UserInfo target = UcDriver.newAccount("13910000052");
        FeedFixture.moment(target, "report me", null);
        UserInfo me = UcDriver.signIn("13910000051");
        Activity page = FeedFixture.authorsPage(UcDriver.main, "report me");
        AppDriver.click(page.findViewById(R.id.toolbar).findViewById(R.id.menu));
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.report));
        Activity report = AppDriver.followNextActivity(5000);
        assertTrue(report instanceof ReportActivity);
        RecyclerView reasons = (RecyclerView) report.findViewById(R.id.rv_reason);
        // The reasons adapter may not be set yet when the screen opens, so the poll checks for
        // null before waiting for all five reasons.
        assertTrue(AppDriver.idleUntil(() -> reasons.getAdapter() != null
                && ((BaseQuickAdapter) reasons.getAdapter()).getData().size() == 5, 10000));

        AppDriver.click(report.findViewById(R.id.tv_submit));
        assertTrue(UcDriver.toastSays("请至少选择1条原因"));

        int header = ((BaseQuickAdapter) reasons.getAdapter()).getHeaderLayoutCount();
        // Rows are tapped by adapter position, so the header count is added. The first and third
        // reasons become causes '1' and '3' in the saved report.
        UcDriver.tapRow(reasons, header);
        UcDriver.tapRow(reasons, header + 2);
        AppDriver.click(report.findViewById(R.id.other));
        ((EditText) report.findViewById(R.id.et)).setText("sends links");

        // Two photos from the gallery (the add button is the grid's footer).
        RecyclerView grid = (RecyclerView) report.findViewById(R.id.rv_pic);
        UcDriver.rowView(grid, 0);
        DeviceMedia.install();
        DeviceMedia.addPhoto(report.getCacheDir(), "r1.jpg", Color.RED);
        DeviceMedia.addPhoto(report.getCacheDir(), "r2.jpg", Color.GREEN);
        AppDriver.click(addButton(grid));
        DeviceMedia.pickNewestPhotos(report, 2);
        // Three items means the two picked photos plus the add button footer.
        assertTrue(AppDriver.idleUntil(() -> grid.getAdapter().getItemCount() == 3, 10000));

        AppDriver.click(report.findViewById(R.id.tv_submit));
        assertTrue(UcDriver.toastSays("举报成功"));
        // A successful submit closes the screen at once, with no wait.
        assertTrue(report.isFinishing());

        JsonArray reports = ServerClient.get(UcDriver.API + "test/reports?userId=" + target.user_id)
                .getAsJsonObject("data").getAsJsonArray("result");
        assertEquals(1, reports.size());
        JsonObject sent = reports.get(0).getAsJsonObject();
        assertEquals(me.user_id, sent.get("user_id").getAsString());
        assertEquals("[\"1\",\"3\"]", sent.get("cause").toString());
        assertEquals("sends links", sent.get("remark").getAsString());
        // The report was started from the author's page, and the stored source must say
        // PERSONHOME.
        assertEquals("PERSONHOME", sent.get("source").getAsString());
        JsonArray images = sent.getAsJsonArray("images");
        assertEquals(2, images.size());
        String url = images.get(0).getAsJsonObject().get("image_url").getAsString();
        // Only the first image is fetched back, and it only has to be non-empty.
        assertTrue(ServerClient.bytes(ImageLoader.imageBaseUrl + url).length > 0);
    }
}
