/*
 * Checks the two lists opened from the "mine" tab: the users the member follows, and the moments
 * the member has paid for. Two priced moments are seeded but only one is paid, so the orders list
 * must hold exactly that one. Both lists open a MineInfoActivity, told apart here by the toolbar
 * title. The server-side setup runs before the app is launched.
 */
package com.zalleren.shortvideo.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.model.entity.MomentInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.usercenter.views.MineInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MineListsTest {

    @After
    public void closeApp() {
        AppDriver.closeAll();
    }

    @Test
    public void theMeTabListsWhomIFollowAndTheMomentsIPaidFor() throws Exception {
        UserInfo author = FeedFixture.member();
        UserInfo me = FeedFixture.member();
        MomentInfo paid = FeedFixture.moment(author, "paid to see", 100L);
        // The unpaid moment must stay out of the orders list; it is the test's negative case.
        FeedFixture.moment(author, "never paid", 100L);
        FeedFixture.pay(me, paid);
        ServerClient.follow(me.user_id, author.user_id);

        Activity main = AppDriver.launch();
        AppDriver.signIn(main, me.mobile, "secret66");
        AppDriver.click(main.findViewById(R.id.main_tab_mine));
        // The follow entry exists only once the signed-in "mine" tab has built its view.
        assertTrue(AppDriver.idleUntil(() -> main.findViewById(R.id.group_follow) != null, 10000));

        AppDriver.click(main.findViewById(R.id.group_follow));
        Activity follows = AppDriver.followNextActivity(5000);
        assertTrue(follows instanceof MineInfoActivity);
        RecyclerView users = (RecyclerView) follows.findViewById(R.id.rv);
        // Exactly one followed user is expected, the author followed in setup.
        assertTrue(AppDriver.idleUntil(() -> users.getAdapter() != null
                && ((BaseQuickAdapter<?, ?>) users.getAdapter()).getData().size() == 1, 10000));
        assertEquals(author.user_id, ((UserInfo) ((BaseQuickAdapter<?, ?>) users.getAdapter()).getItem(0)).user_id);

        // The pay entry is clicked on the main activity, which stays reachable behind the follows
        // screen.
        AppDriver.click(main.findViewById(R.id.pay));
        Activity orders = AppDriver.followNextActivity(5000);
        assertTrue(orders instanceof MineInfoActivity);
        // The title tells the orders screen apart from the follows screen, since both are
        // MineInfoActivity.
        assertEquals("我的订单", ((TextView) orders.findViewById(R.id.toolbar_tv_title)).getText().toString());
        RecyclerView moments = (RecyclerView) orders.findViewById(R.id.rv);
        assertTrue(AppDriver.idleUntil(() -> FeedFixture.shows(moments, "paid to see"), 10000));
        assertEquals(1, ((BaseQuickAdapter<?, ?>) moments.getAdapter()).getData().size());
    }
}
