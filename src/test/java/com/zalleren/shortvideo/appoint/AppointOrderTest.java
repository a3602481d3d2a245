/*
 * End-to-end checks of paid appointment orders. Each test sets up accounts, credit and orders on
 * the server through AppointSteps and ServerClient. It then drives the app as buyer or as
 * provider, from the user centre's order list to an order's details, and checks both the screen
 * texts and the balances the server reports. The static main holds the screen returned by the
 * latest startAs call, and every list or details screen opens from it. The helpers poll with
 * AppDriver.idleUntil because the server's answers arrive later than the taps.
 */
package com.zalleren.shortvideo.appoint;

import static com.zalleren.shortvideo.appoint.AppointSteps.account;
import static com.zalleren.shortvideo.appoint.AppointSteps.as;
import static com.zalleren.shortvideo.appoint.AppointSteps.balance;
import static com.zalleren.shortvideo.appoint.AppointSteps.confirm;
import static com.zalleren.shortvideo.appoint.AppointSteps.order;
import static com.zalleren.shortvideo.appoint.AppointSteps.provider;
import static com.zalleren.shortvideo.appoint.AppointSteps.startAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.model.entity.AppointOrder;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.appoint.view.AppointOrderDetailsActivity;
import com.zalleren.shortvideo.ui.appoint.view.AppointOrderListActivity;
import com.zalleren.shortvideo.usercenter.UcDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppointOrderTest {

    @After
    public void closeApp() {
        AppDriver.closeAll();
        AppointSteps.stopClock();
    }

    /** The screen after the splash. */
    private static Activity main;

    /**
     * Null when the view is absent, so polling callers can compare before the screen has built it.
     */
    private static String text(Activity screen, int id) {
        View view = screen.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private static boolean shows(Activity screen, int id, String text) {
        // Polls for up to 10 s. Calling equals on the expected text keeps a missing view's null
        // from throwing.
        return AppDriver.idleUntil(() -> text.equals(text(screen, id)), 10000);
    }

    /** The order's row in a list shown on the screen, or null. */
    @SuppressWarnings("unchecked")
    private static View rowOf(View view, String orderId) {
        // Depth-first search of the view tree. A shown list whose adapter is a BaseQuickAdapter is
        // searched through its data for an AppointOrder with this id, and its children are not
        // visited. Any other ViewGroup is searched child by child, and the first match wins.
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() instanceof BaseQuickAdapter) {
            RecyclerView list = (RecyclerView) view;
            List<Object> data = ((BaseQuickAdapter) list.getAdapter()).getData();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) instanceof AppointOrder && orderId.equals(((AppointOrder) data.get(i)).order_id)) {
                    RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                    // An order whose row is not bound yet has no view holder, so the result is
                    // null and the caller's polling tries again.
                    return holder == null ? null : holder.itemView;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = rowOf(((ViewGroup) view).getChildAt(i), orderId);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /** The order list, opened from the user centre; on its received tab for a provider. */
    private static Activity orders(boolean received) throws Exception {
        AppDriver.click(UcDriver.userCentre(main).findViewById(R.id.orders));
        Activity list = AppDriver.followNextActivity(5000);
        assertTrue(list instanceof AppointOrderListActivity);
        // received false leaves the list on the tab it opens with.
        if (received) {
            AppDriver.click(list.findViewById(R.id.received));
        }
        return list;
    }

    /** The order's details, opened from its row in the order list. */
    private static Activity details(String orderId, boolean received) throws Exception {
        Activity list = orders(received);
        View[] row = new View[1];
        // Waits until the list has loaded and bound the order's row.
        assertTrue(AppDriver.idleUntil(() -> (row[0] = rowOf(list.getWindow().getDecorView(), orderId)) != null, 10000));
        // The row's parent is the list that holds it, and tapInList sends the down and up events
        // through that list.
        AppDriver.tapInList((RecyclerView) row[0].getParent(), row[0]);
        Activity details = AppDriver.followNextActivity(10000);
        assertTrue(details instanceof AppointOrderDetailsActivity);
        return details;
    }

    /** On the reason page: ticks the listed reason at index, or types one under "other"; submits and confirms. */
    private static void giveReason(Activity screen, int index, String other) {
        RecyclerView[] list = new RecyclerView[1];
        // Waits for more than one reason to load and for the row at index to be bound; this wait
        // applies even when other is given.
        assertTrue(AppDriver.idleUntil(() -> (list[0] = (RecyclerView) screen.findViewById(R.id.rv_reason)) != null
                && list[0].getAdapter().getItemCount() > 1 && list[0].findViewHolderForAdapterPosition(index) != null, 10000));
        RecyclerView reasons = list[0];
        // With other null, the reason at index is ticked through its check box. Otherwise index
        // matters only to the wait, and the typed text is the reason.
        if (other == null) {
            AppDriver.click(reasons.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.cb));
        } else {
            AppDriver.click(screen.findViewById(R.id.other));
            ((EditText) screen.findViewById(R.id.et)).setText(other);
        }
        AppDriver.click(screen.findViewById(R.id.tv_submit));
        confirm();
    }

    @Test
    public void theBuyerSeesTheOrderAsSentTheProviderAsReceivedAcceptsAndTheBuyerFinishes() throws Exception {
        UserInfo provider = provider("13900070021", "Chatter", "4");
        UserInfo buyer = account("13900070022", "Client");
        ServerClient.credit(buyer.user_id, 2000);
        String orderId = order(buyer, provider, "4");
        main = startAs(buyer);

        Activity sent = orders(false);
        // Polls until the row is bound, then looks it up again for the checks below.
        assertTrue("sent", AppDriver.idleUntil(() -> rowOf(sent.getWindow().getDecorView(), orderId) != null, 10000));
        View row = rowOf(sent.getWindow().getDecorView(), orderId);
        assertEquals("陪聊", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
        // The avatar ends above the status line.
        assertTrue(row.findViewById(R.id.avatar).getBottom() <= row.findViewById(R.id.desc).getTop());

        main = startAs(provider);
        // The order waiting for the provider shows on the user centre's badge.
        assertTrue(shows(UcDriver.userCentre(main), R.id.order_red_point, "1"));
        Activity accept = details(orderId, true);
        assertTrue(shows(accept, R.id.tv_ok, "确认接单"));
        AppDriver.click(accept.findViewById(R.id.tv_ok));
        confirm();
        assertTrue(shows(accept, R.id.tv_status, "我已接单，等待对方确认"));

        main = startAs(buyer);
        Activity finish = details(orderId, false);
        assertTrue(shows(finish, R.id.tv_ok, "确认完成"));
        AppDriver.click(finish.findViewById(R.id.tv_ok));
        confirm();
        assertTrue(shows(finish, R.id.tv_status, "订单已完成"));
        // After finishing, the buyer has paid 500 of the 2000 credited (2000 - 500 = 1500), and
        // the provider holds that 500.
        assertEquals(500, balance(provider));
        assertEquals(1500, balance(buyer));
    }

    @Test
    public void cancelRejectAndRefundWithAReasonAndTheBalanceFollows() throws Exception {
        UserInfo provider = provider("13900070031", "Player", "1");
        UserInfo buyer = account("13900070032", "Fan");
        ServerClient.credit(buyer.user_id, 3000);
        String cancelled = order(buyer, provider, "1");
        String rejected = order(buyer, provider, "1");
        String refunded = order(buyer, provider, "1");
        as(provider, "v3/appoint/user/order/confirm", Collections.singletonMap("orderId", refunded));
        as(buyer, "v3/appoint/user/order/finish", Collections.singletonMap("orderId", refunded));
        // Three type "1" orders took all 3000 credited, 1000 each, so the buyer starts the app at
        // zero.
        assertEquals(0, balance(buyer));
        main = startAs(buyer);

        Activity cancel = details(cancelled, false);
        assertTrue(shows(cancel, R.id.toolbar_tv_more, "取消订单"));
        AppDriver.click(cancel.findViewById(R.id.toolbar_tv_more));
        giveReason(cancel, 0, null);
        assertTrue(shows(cancel, R.id.tv_status, "我已取消"));
        assertEquals("原因：不想约了", text(cancel, R.id.tv_reason));
        // Cancelling returns that order's 1000: 0 + 1000.
        assertEquals(1000, balance(buyer));

        Activity refund = details(refunded, false);
        assertTrue(shows(refund, R.id.toolbar_tv_more, "申请退款"));
        AppDriver.click(refund.findViewById(R.id.toolbar_tv_more));
        // A reason typed under other; index 0 serves only the wait.
        giveReason(refund, 0, "一直迟到");
        assertTrue(AppDriver.idleUntil(() -> "订单已完成".equals(text(refund, R.id.tv_status)), 10000));
        // The status stays finished and the balance stays at 1000 until the refund is approved.
        assertEquals("the refund waits for review", 1000, balance(buyer));
        // The reviewer approves once the app's application has reached the server.
        assertTrue(AppDriver.idleUntil(() -> {
            try {
                return ServerClient.get(AppointSteps.API + "test/appoint/refund/approve?orderId=" + refunded).get("code").getAsInt() == 10000;
            } catch (java.io.IOException e) {
                return false;
            }
        }, 10000));
        // Approval returns the refunded 1000 to the buyer (1000 + 1000 = 2000) and leaves the
        // provider at 0.
        assertEquals(2000, balance(buyer));
        assertEquals(0, balance(provider));

        main = startAs(provider);
        Activity reject = details(rejected, true);
        assertTrue(shows(reject, R.id.tv_cancel, "拒绝"));
        AppDriver.click(reject.findViewById(R.id.tv_cancel));
        // The provider's reject ticks the reason at index 1.
        giveReason(reject, 1, null);
        assertTrue(shows(reject, R.id.tv_status, "我已拒接"));
        // Rejection returns the last 1000: 2000 + 1000 = 3000, the whole credit.
        assertEquals(3000, balance(buyer));
    }

    @Test
    public void acceptingAnOrderTheBuyerHasCancelledIsRefusedAndNoMoneyMoves() throws Exception {
        UserInfo provider = provider("13900070051", "Late", "4");
        UserInfo buyer = account("13900070052", "Quick");
        ServerClient.credit(buyer.user_id, 500);
        String orderId = order(buyer, provider, "4");
        // The details screen opens while the order is still waiting, so it offers the accept
        // button.
        main = startAs(provider);
        Activity accept = details(orderId, true);
        assertTrue(shows(accept, R.id.tv_ok, "确认接单"));

        // The cancel, with its reason, is sent for the buyer while the provider's screen still
        // shows the order as waiting, so the accept below acts on an outdated screen.
        java.util.Map<String, String> cancel = new java.util.HashMap<>();
        cancel.put("orderId", orderId);
        cancel.put("reason", "不想约了");
        as(buyer, "v3/appoint/user/order/cannel", cancel);
        AppDriver.click(accept.findViewById(R.id.tv_ok));
        confirm();
        // The refusal shows as a toast; polling its latest text waits for the server's answer.
        assertTrue(AppDriver.idleUntil(() -> "订单状态已变化".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000));
        // No money moves: the buyer ends with the 500 credited and the provider with nothing.
        assertEquals(500, balance(buyer));
        assertEquals(0, balance(provider));
    }
}
