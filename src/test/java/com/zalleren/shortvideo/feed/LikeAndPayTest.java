/*
 * Checks liking and paying on the moment details screen, reading the server's view of the moment
 * after each tap. serverMoment fetches the moment's detail as a given viewer, and balance reads a
 * user's total_balance. Liking is toggled twice, with the count and status read back each time.
 * The pay test seeds a locked moment priced at 300, shows the refusal with 100 credited, then pays
 * after adding 400.
 */
package com.zalleren.shortvideo.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.model.entity.MomentInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.feed.views.MomentDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class LikeAndPayTest {

    @After
    public void closeApp() {
        AppDriver.closeAll();
    }

    /**
     * Posts to the detail endpoint as the viewer and returns data.result, whose like_status and
     * pay fields the tests read for that viewer.
     */
    private static JsonObject serverMoment(MomentInfo moment, UserInfo viewer) throws Exception {
        return ServerClient.post(FeedFixture.API + "v1/moment/detail?momentId=" + moment.moment_id, new JsonObject(),
                viewer.user_id).getAsJsonObject("data").getAsJsonObject("result");
    }

    private static long balance(UserInfo user) throws Exception {
        return ServerClient.user(user.user_id).total_balance;
    }

    @Test
    public void likeAndUnlikeAMomentAndTheCountFollows() throws Exception {
        UserInfo author = FeedFixture.member();
        UserInfo me = FeedFixture.member();
        MomentInfo moment = FeedFixture.moment(author, "sunset " + author.user_id, null);
        Activity main = FeedFixture.launch();
        AppDriver.signIn(main, me.mobile, "secret66");

        MomentDetailsActivity screen = FeedFixture.openFromHome(main, moment.content);
        // This wait is not asserted; a missing like button fails on the click below instead.
        AppDriver.idleUntil(() -> screen.findViewById(R.id.iv_like) != null, 5000);
        AppDriver.click(screen.findViewById(R.id.iv_like));
        assertTrue(AppDriver.idleUntil(() -> "点赞成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000));
        // Once the toast has shown, the server must already count this single like.
        assertEquals(1, serverMoment(moment, me).get("like_count").getAsInt());
        assertEquals(1, serverMoment(moment, me).get("like_status").getAsInt());
        // The likers strip on the details screen is expected to list at least this user.
        RecyclerView likers = (RecyclerView) screen.findViewById(R.id.dianzan_rv);
        assertTrue(AppDriver.idleUntil(() -> likers.getAdapter() != null && likers.getAdapter().getItemCount() >= 1, 5000));

        // A second tap on the same button is expected to take the like back.
        AppDriver.click(screen.findViewById(R.id.iv_like));
        // The unlike has no toast to wait on, so the server count is polled until it drops to 0.
        assertTrue(AppDriver.idleUntil(() -> {
            try {
                return serverMoment(moment, me).get("like_count").getAsInt() == 0;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        assertEquals(0, serverMoment(moment, me).get("like_status").getAsInt());
    }

    @Test
    public void aLockedMomentIsPaidFromTheBalanceAndAShortBalanceIsRefused() throws Exception {
        UserInfo author = FeedFixture.member();
        UserInfo me = FeedFixture.member();
        // The last argument is the price: 300 for this moment.
        MomentInfo moment = FeedFixture.moment(author, "private " + author.user_id, 300L);
        // With 100 credited, the balance is short of the 300 price.
        ServerClient.credit(me.user_id, 100);
        Activity main = FeedFixture.launch();
        AppDriver.signIn(main, me.mobile, "secret66");

        MomentDetailsActivity screen = FeedFixture.openFromHome(main, moment.content);
        AppDriver.idleUntil(() -> screen.findViewById(R.id.images) != null
                && ((ViewGroup) screen.findViewById(R.id.images)).getChildCount() > 0, 5000);
        // Tapping the first image of a locked moment opens the payment dialog.
        AppDriver.click(((ViewGroup) screen.findViewById(R.id.images)).getChildAt(0));
        Dialog pay = ShadowDialog.getLatestDialog();
        TextView payButton = (TextView) pay.findViewById(R.id.tv_pay);
        // The dialog shows the 100 credit as 1.00; the checks below run once it has loaded.
        AppDriver.idleUntil(() -> "1.00".equals(((TextView) pay.findViewById(R.id.tv_balance)).getText().toString()), 5000);
        assertEquals("确认支付，余额不足", payButton.getText().toString());
        // With a short balance, the pay button must also refuse taps.
        assertFalse(payButton.isClickable());
        pay.dismiss();

        // 100 plus 400 gives 500, enough for the 300 price.
        ServerClient.credit(me.user_id, 400);
        AppDriver.click(((ViewGroup) screen.findViewById(R.id.images)).getChildAt(0));
        Dialog second = ShadowDialog.getLatestDialog();
        TextView secondButton = (TextView) second.findViewById(R.id.tv_pay);
        assertTrue(AppDriver.idleUntil(() -> "确认支付".equals(secondButton.getText().toString()), 10000));
        AppDriver.click(secondButton);
        assertTrue(AppDriver.idleUntil(() -> {
            try {
                return serverMoment(moment, me).get("pay").getAsInt() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        // 500 credited minus the 300 price leaves 200.
        assertEquals(200, balance(me));
    }
}
