/*
 * Drives the fans list and the blacklist end to end against a live server. Each test seeds users
 * and relations through direct server calls, opens the screen from the me tab, and waits for its
 * list to load. It then taps a row's button and checks both the on-screen list and what the server
 * returns. The block and getAs helpers talk to the server under a given user's id, so seeding and
 * the final checks need no UI. After each test every opened screen is closed, so each test starts
 * from a fresh app.
 */
package com.zalleren.shortvideo.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.usercenter.views.BlacklistActivity;
import com.zalleren.shortvideo.ui.usercenter.views.MyFansActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstantScroller.class)
public class BlacklistAndFansTest {

    @After
    public void closeApp() {
        AppDriver.closeAll();
    }

    /**
     * Blocks one user for another by posting the blocked user's id with state 1 on the owner's
     * behalf. The blacklist test calls it twice, and the call order decides which row comes first.
     */
    private static void block(UserInfo owner, UserInfo blocked) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("des_user_id", blocked.user_id);
        body.addProperty("state", "1");
        ServerClient.post(UcDriver.API + "v2/user/live/black", body, owner.user_id);
    }

    @Test
    public void fansListAndFollowBack() throws Exception {
        UserInfo me = UcDriver.signIn("13910000011");
        UserInfo fan = UcDriver.newAccount("13910000012");
        ServerClient.follow(fan.user_id, me.user_id);

        Activity fans = UcDriver.fromMeTab(UcDriver.main, R.id.group_fans);
        assertTrue(fans instanceof MyFansActivity);
        RecyclerView list = (RecyclerView) fans.findViewById(R.id.rv);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // Rows load asynchronously, so the test polls up to 10 seconds for the single fan. Row
        // positions start after the adapter's header views, which is why each row lookup adds
        // getHeaderLayoutCount.
        assertTrue(AppDriver.idleUntil(() -> adapter.getData().size() == 1, 10000));
        TextView followButton = (TextView) UcDriver.rowView(list, adapter.getHeaderLayoutCount()).findViewById(R.id.follow);
        assertEquals("关注", followButton.getText().toString());

        // Following back ('关注' reads follow, '已关注' followed) first shows a toast, then the row's
        // button text changes. The poll looks the row up afresh on each try rather than reusing
        // followButton.
        AppDriver.tapInList(list, followButton);
        assertTrue(UcDriver.toastSays("关注成功"));
        assertTrue(AppDriver.idleUntil(() -> "已关注".equals(((TextView) UcDriver.rowView(list,
                adapter.getHeaderLayoutCount()).findViewById(R.id.follow)).getText().toString()), 10000));
        // The server side is checked from the fan's view: the fan's own fans list must now start
        // with the signed-in user.
        JsonArray hisFans = ServerClient.get(UcDriver.API + "v1/user/fans?userId=" + fan.user_id)
                .getAsJsonObject("data").getAsJsonArray("result");
        assertEquals(me.user_id, hisFans.get(0).getAsJsonObject().get("user_id").getAsString());
    }

    @Test
    public void blacklistFromSettingsListsBlockedUsersAndRemovesOne() throws Exception {
        UserInfo me = UcDriver.signIn("13910000013");
        UserInfo first = UcDriver.newAccount("13910000014");
        UserInfo second = UcDriver.newAccount("13910000015");
        block(me, first);
        block(me, second);

        AppDriver.click(UcDriver.fromMeTab(UcDriver.main, R.id.settings).findViewById(R.id.setting_blacklist));
        Activity blacklist = AppDriver.followNextActivity(5000);
        assertTrue(blacklist instanceof BlacklistActivity);
        RecyclerView list = (RecyclerView) blacklist.findViewById(R.id.rv);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        assertTrue(AppDriver.idleUntil(() -> adapter.getData().size() == 2, 10000));
        // Newest first: the second blocked user heads the list.
        assertEquals(second.user_id, ((UserInfo) adapter.getItem(0)).user_id);

        // On this screen the row's chat view is the remove button. Removal drops the row from the
        // adapter at once, with no wait, leaving only the first blocked user.
        AppDriver.tapInList(list, UcDriver.rowView(list, adapter.getHeaderLayoutCount()).findViewById(R.id.chat));
        assertTrue(UcDriver.toastSays("移除黑名单成功"));
        assertEquals(1, adapter.getData().size());
        JsonObject page = getAs(me, "v2/user/live/blacks?since=-1&slipType=DOWN&pageSize=10");
        assertEquals(1, page.getAsJsonObject("data").getAsJsonArray("result").size());
        assertEquals(first.user_id, page.getAsJsonObject("data").getAsJsonArray("result").get(0)
                .getAsJsonObject().get("user_id").getAsString());
    }

    /**
     * Sends a GET carrying the given user's id in a userId header and parses the body as a JSON
     * object. Try-with-resources closes the response after the body is read.
     */
    private static JsonObject getAs(UserInfo user, String path) throws Exception {
        okhttp3.Request request = new okhttp3.Request.Builder().url(UcDriver.API + path).header("userId", user.user_id).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return new com.google.gson.Gson().fromJson(response.body().string(), JsonObject.class);
        }
    }
}
