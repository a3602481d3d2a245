/*
 * Drives the home and "mine" tabs against the server, seeding users and moments through
 * FeedFixture and ServerClient before launching the app. The first test checks that the moments
 * feed pages, refreshes on a repeated tab tap, and that the follow tab shows followed authors'
 * moments once signed in. The second test deletes a member's own moment from their page and checks
 * that the server no longer returns it in the same way. AppDriver.closeAll runs after each test,
 * and each wait is bounded by idleUntil with a timeout in milliseconds.
 */
package com.zalleren.shortvideo.feed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.MomentInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.feed.views.FollowFeedFragment;
import com.zalleren.shortvideo.ui.feed.views.MomentFeedsFragment;
import com.zalleren.shortvideo.usercenter.InstantScroller;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The 4000dp-high screen gives the lists room for many rows at once, and InstantScroller is
 * installed as a shadow for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstantScroller.class, qualifiers = "w360dp-h4000dp")
public class HomeFeedTest {

    @After
    public void closeApp() {
        AppDriver.closeAll();
    }

    /**
     * The cast throws ClassCastException if the activity FeedFixture starts is not an
     * AppCompatActivity.
     */
    private static AppCompatActivity launch() throws Exception {
        return (AppCompatActivity) FeedFixture.launch();
    }

    @Test
    public void theHomeTabsLoadPageAndRefreshTheMomentsAndTheFollowFeed() throws Exception {
        UserInfo author = FeedFixture.member();
        UserInfo me = FeedFixture.member();
        // Prefixing contents with the author's id keeps these moments apart from those seeded by
        // other tests on the same server.
        String tag = "h" + author.user_id;
        // Moments are posted in order 1 to 12, so the test expects -12 on first load and reaches
        // -1 only after scrolling to the end.
        for (int i = 1; i <= 12; i++) {
            FeedFixture.moment(author, tag + "-" + i, null);
        }
        // Following the author server-side before launch gives the signed-in follow feed something
        // to show besides suggestions.
        ServerClient.follow(me.user_id, author.user_id);
        me.avatar = "avatar/" + me.user_id + ".jpg"; // as a completed profile has
        // The avatar is saved on the server as well as on the local object, so both agree.
        JsonObject avatar = new JsonObject();
        avatar.addProperty("avatar", me.avatar);
        ServerClient.post(FeedFixture.API + "v1/user/info/update", avatar, me.user_id);

        AppCompatActivity main = launch();
        // The guest's follow feed suggests users; its refresh header closes before the sign-in.
        assertTrue(AppDriver.idleUntil(() -> main.findViewById(R.id.follow_rec) != null
                && ((RecyclerView) main.findViewById(R.id.follow_rec)).getAdapter().getItemCount() > 0, 10000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppDriver.signIn(main, me.mobile, "secret66");
        AppDriver.click(main.findViewById(R.id.main_tab_home));
        assertTrue(AppDriver.idleUntil(() -> FeedFixture.shows(FeedFixture.list(main, "home", MomentFeedsFragment.class), tag + "-12"), 10000));
        RecyclerView moments = FeedFixture.list(main, "home", MomentFeedsFragment.class);
        // Scrolling to the last adapter position is what brings the older moments in; waiting for
        // -1 shows that the next page arrived.
        moments.scrollToPosition(moments.getAdapter().getItemCount() - 1);
        assertTrue(AppDriver.idleUntil(() -> FeedFixture.shows(moments, tag + "-1"), 10000));

        // The 13th moment exists only on the server until the list reloads, so it can appear only
        // through the refresh started by tapping the home tab again.
        FeedFixture.moment(author, tag + "-13", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the refresh header's closing delay
        AppDriver.click(main.findViewById(R.id.main_tab_home));
        assertTrue(AppDriver.idleUntil(() -> FeedFixture.shows(moments, tag + "-13"), 10000));

        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tabs);
        // Child 1 of the tab strip is the follow feed's tab.
        AppDriver.click(tabs.getChildAt(1));
        // It shows the moments of those followed, asked on the sign-in, not only the suggested users.
        assertTrue(AppDriver.idleUntil(() -> FeedFixture.shows(FeedFixture.list(main, "home", FollowFeedFragment.class), tag + "-12"), 10000));
        RecyclerView followed = FeedFixture.list(main, "home", FollowFeedFragment.class);
        // As in the moments feed, the oldest followed moment appears only after scrolling to the
        // end.
        followed.scrollToPosition(followed.getAdapter().getItemCount() - 1);
        assertTrue(AppDriver.idleUntil(() -> FeedFixture.shows(followed, tag + "-1"), 10000));
    }

    @Test
    public void aMemberDeletesOwnMomentFromOwnPageInTheMeTab() throws Exception {
        UserInfo me = FeedFixture.member();
        MomentInfo moment = FeedFixture.moment(me, "gone soon", null);
        AppCompatActivity main = launch();
        AppDriver.signIn(main, me.mobile, "secret66");
        AppDriver.click(main.findViewById(R.id.main_tab_mine));
        assertTrue(AppDriver.idleUntil(() -> FeedFixture.shows(FeedFixture.list(main, "mine", MomentFeedsFragment.class), "gone soon"), 10000));

        RecyclerView own = FeedFixture.list(main, "mine", MomentFeedsFragment.class);
        // Header rows come first in the adapter, so the header count is the adapter position of
        // the first moment.
        int row = ((BaseQuickAdapter<?, ?>) own.getAdapter()).getHeaderLayoutCount();
        AppDriver.click(own.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.menu));
        // The delete action is the popup item with the id popup_tv_camera.
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.popup_tv_camera));
        assertTrue(AppDriver.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(FeedFixture.shows(own, "gone soon"));
        // The detail call is repeated as the owner so the test checks the server's state, not just
        // the list.
        JsonObject detail = ServerClient.post(FeedFixture.API + "v1/moment/detail?momentId=" + moment.moment_id,
                new JsonObject(), me.user_id);
        // The test expects the detail call for the deleted moment to return some code other than
        // 10000.
        assertNotEquals(10000, detail.get("code").getAsInt());
    }
}
