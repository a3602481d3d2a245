/*
 * Checks that a moment's author can open the full lists of likers and of payers from the details
 * screen. One member likes the moment and another pays for it, both through the server before
 * launch. open taps the header around a count view and returns the list in the LikeListActivity it
 * starts. userRows counts only rows holding a user id view, leaving out the list's footer.
 */
package com.zalleren.shortvideo.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.model.entity.MomentInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.feed.views.LikeListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MomentUsersTest {

    @After
    public void closeApp() {
        AppDriver.closeAll();
    }

    /** Taps the header (the likers' or the payers') that holds the given count, as the author may: the full list. */
    private static RecyclerView open(Activity details, int countId) throws Exception {
        // The count view must be both present and shown before its header can be tapped.
        AppDriver.idleUntil(() -> details.findViewById(countId) != null && details.findViewById(countId).isShown(), 10000);
        // The tap goes to the count view's grandparent, the header layout that holds it.
        AppDriver.click((View) details.findViewById(countId).getParent().getParent());
        Activity screen = AppDriver.followNextActivity(5000);
        assertTrue(screen instanceof LikeListActivity);
        return (RecyclerView) screen.findViewById(R.id.rv);
    }

    /** The rows of users (the list also holds its load-more footer). */
    private static int userRows(RecyclerView list) {
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a tv_id view, such as the footer, add 0.
            rows += list.getChildAt(i).findViewById(R.id.tv_id) != null ? 1 : 0;
        }
        return rows;
    }

    private static String nameOfRow(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_id)).getText().toString();
    }

    @Test
    public void likersAndPayersOfAMomentAreListed() throws Exception {
        UserInfo author = FeedFixture.member();
        UserInfo liker = FeedFixture.member();
        UserInfo payer = FeedFixture.member();
        // The moment is priced at 100, so a payment can be made for it.
        MomentInfo moment = FeedFixture.moment(author, "locked " + author.user_id, 100L);
        JsonObject like = new JsonObject();
        like.addProperty("moment_id", moment.moment_id);
        ServerClient.post(FeedFixture.API + "v1/moment/like", like, liker.user_id);
        FeedFixture.pay(payer, moment);
        Activity main = FeedFixture.launch();
        // Signing in as the author is what gives access to these headers.
        AppDriver.signIn(main, author.mobile, "secret66");
        Activity details = FeedFixture.openFromHome(main, moment.content);

        RecyclerView likers = open(details, R.id.tv_dianzan);
        assertTrue(AppDriver.idleUntil(() -> likers.getChildCount() > 0 && likers.getChildAt(0).findViewById(R.id.tv_id) != null, 10000));
        assertEquals(1, userRows(likers));
        assertTrue(nameOfRow(likers, 0).contains(liker.user_no));

        RecyclerView payers = open(details, R.id.tv_pu);
        // The payers' count text must begin with the one payer.
        assertTrue(((TextView) details.findViewById(R.id.tv_pu)).getText().toString().startsWith("1人查看"));
        assertTrue(AppDriver.idleUntil(() -> payers.getChildCount() > 0 && payers.getChildAt(0).findViewById(R.id.tv_id) != null, 10000));
        assertEquals(1, userRows(payers));
        assertTrue(nameOfRow(payers, 0).contains(payer.user_no));
        // The test expects the payer's balance to be 400 once a price of 100 has been paid.
        assertEquals(400, ServerClient.user(payer.user_id).total_balance);
    }
}
