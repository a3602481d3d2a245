/*
 * Checks an author's page, opened through FeedFixture.authorsPage from a moment. As a guest,
 * following opens LoginActivity and blocking shows no further dialog. Signed in, the test follows
 * and unfollows with the server's follows count checked each time, blocks the author, opens the
 * report screen and the chat, and sees the call fee prompt. Report and chat are checked through
 * the intents they start, read from the Robolectric application shadow.
 */
package com.zalleren.shortvideo.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.authentication.view.LoginActivity;
import com.zalleren.shortvideo.model.entity.MomentInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.usercenter.views.ReportActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class UserPageTest {

    @After
    public void closeApp() {
        AppDriver.closeAll();
    }

    /**
     * Counts the users the fan follows, from the server's follows list.
     */
    private static int followed(UserInfo fan) throws Exception {
        return ServerClient.get(FeedFixture.API + "v1/user/follows?userId=" + fan.user_id)
                .getAsJsonObject("data").getAsJsonArray("result").size();
    }

    @Test
    public void aGuestIsSentToLoginToFollowAndGetsNoBlockPrompt() throws Exception {
        UserInfo author = FeedFixture.member();
        MomentInfo moment = FeedFixture.moment(author, "seen by a guest " + author.user_id, null);
        // The app is launched without signing in, so the page is seen as a guest.
        Activity page = FeedFixture.authorsPage(FeedFixture.launch(), moment.content);
        // The follow button has no text until the page's data has loaded.
        AppDriver.idleUntil(() -> ((TextView) page.findViewById(R.id.bottom_bar).findViewById(R.id.follow))
                .getText().length() > 0, 10000);

        AppDriver.click(page.findViewById(R.id.bottom_bar).findViewById(R.id.follow));
        // For a guest, following starts the login screen instead of following.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        AppDriver.click(page.findViewById(R.id.toolbar).findViewById(R.id.menu));
        Dialog menu = ShadowDialog.getLatestDialog();
        AppDriver.click(menu.findViewById(R.id.block));
        // The latest dialog is still the menu, so blocking as a guest opened no confirmation.
        assertTrue(ShadowDialog.getLatestDialog() == menu);
        // The author has no fans, so the guest's tap followed nobody.
        assertEquals(0, ServerClient.get(FeedFixture.API + "v1/user/fans?userId=" + author.user_id)
                .getAsJsonObject("data").getAsJsonArray("result").size());
    }

    @Test
    public void anAuthorsPageShowsThemAndOffersFollowBlockReportChatAndCall() throws Exception {
        UserInfo author = FeedFixture.member();
        UserInfo me = FeedFixture.member();
        MomentInfo moment = FeedFixture.moment(author, "on my page " + author.user_id, null);
        JsonObject avatar = new JsonObject();
        avatar.addProperty("avatar", "avatar/" + author.user_id + ".png");
        // An avatar is set for the author through the update endpoint.
        ServerClient.post(FeedFixture.API + "v1/user/info/update", avatar, author.user_id);
        JsonObject takesCalls = new JsonObject();
        takesCalls.addProperty("state", 0);
        // Sets the author's state to 0 through the v2 state endpoint before the page is opened.
        ServerClient.post(FeedFixture.API + "v2/user/live/state", takesCalls, author.user_id);
        Activity main = FeedFixture.launch();
        AppDriver.signIn(main, me.mobile, "secret66");

        Activity page = FeedFixture.authorsPage(main, moment.content);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.rv);
        assertTrue(AppDriver.idleUntil(() -> FeedFixture.shows(list, moment.content), 10000));
        assertEquals(author.nickname, ((TextView) page.findViewById(R.id.user_header_tv_nickname)).getText().toString());
        assertEquals(author.user_no, ((TextView) page.findViewById(R.id.uid)).getText().toString());

        View bar = page.findViewById(R.id.bottom_bar);
        View menu = page.findViewById(R.id.toolbar).findViewById(R.id.menu);
        TextView follow = (TextView) bar.findViewById(R.id.follow);
        AppDriver.click(follow);
        // After following, the button shows the unfollow label and the server counts one follow.
        assertTrue(AppDriver.idleUntil(() -> "取消关注".contentEquals(follow.getText()), 10000));
        assertEquals(1, followed(me));
        AppDriver.click(follow);
        // Unfollowing goes through a confirmation dialog, confirmed here with the positive button.
        AppDriver.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(AppDriver.idleUntil(() -> "关注".contentEquals(follow.getText()), 10000));
        assertEquals(0, followed(me));

        AppDriver.click(menu);
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.block));
        // Blocking is also confirmed before it is sent.
        AppDriver.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(AppDriver.idleUntil(() -> "加入黑名单成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The author must be the first entry in the member's block list on the server.
        assertEquals(author.user_id, ServerClient.post(FeedFixture.API + "v2/user/live/blacks?since=-1&pageSize=20",
                new JsonObject(), me.user_id).getAsJsonObject("data").getAsJsonArray("result").get(0).getAsJsonObject()
                .get("user_id").getAsString());

        AppDriver.click(menu);
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.report));
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The report screen receives the author's id as the user_id extra.
        assertEquals(author.user_id, report.getStringExtra("user_id"));

        AppDriver.click(bar.findViewById(R.id.chat));
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The chat is started with a URI whose data names the author as targetId.
        assertTrue(chat.getData().toString().contains("targetId=" + author.user_id));

        AppDriver.click(bar.findViewById(R.id.date));
        // The call button first shows a fee prompt, which must be showing with its hint text.
        Dialog fee = ShadowDialog.getLatestDialog();
        assertTrue(fee.isShowing());
        assertEquals("与TA视频通话每分钟10金币，是否继续？", ((TextView) fee.findViewById(R.id.hint)).getText().toString());
    }
}
