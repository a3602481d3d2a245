/*
 * Walks the earnings flow end to end. A verified user's balance is credited on the server, and the
 * withdrawal form rejects bad amounts. A fresh SMS check of the mobile number gates the
 * withdrawal, whose result then shows on the earnings screen, in the server record and in the
 * order details. Screens opened for a result are followed with followForResult and answered by
 * hand with deliverResult, once the child has been driven and has finished. Two smaller tests
 * cover an unverified user, who gets no withdrawal button, and a direct server call that skips the
 * mobile check.
 */
package com.zalleren.shortvideo.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.pay.RechargeActivity;
import com.zalleren.shortvideo.ui.usercenter.views.AccountActivity;
import com.zalleren.shortvideo.ui.usercenter.views.CheckMobileActivity;
import com.zalleren.shortvideo.ui.usercenter.views.OrderDetailActivity;
import com.zalleren.shortvideo.ui.usercenter.views.WithdrawCashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstantScroller.class)
public class EarningsTest {

    @After
    public void closeApp() {
        AppDriver.closeAll();
    }

    /**
     * Types an amount into the withdrawal field and taps apply. The amount is plain text, so
     * callers can feed it values the form must reject.
     */
    private static void apply(Activity screen, String amount) {
        ((EditText) screen.findViewById(R.id.cash_et_money)).setText(amount);
        AppDriver.click(screen.findViewById(R.id.cash_btn_apply));
    }

    @Test
    public void rechargeThenWithdrawAfterRecheckingTheMobileThenSeeItInTheDetails() throws Exception {
        // The extra step approves the new user's verification on the server. Without it the
        // withdrawal button stays hidden, as anUnverifiedUserHasNoWithdrawalButton shows.
        UserInfo me = UcDriver.signIn("13910000021",
                user -> ServerClient.get(UcDriver.API + "test/verify?approve=true&userId=" + user.user_id));
        Activity account = UcDriver.fromMeTab(UcDriver.main, R.id.account);
        assertTrue(account instanceof AccountActivity);
        TextView balance = (TextView) account.findViewById(R.id.earn_tv_mine_money);
        assertEquals("0.00", balance.getText().toString());

        // The recharge page credits nothing itself; the balance rises by the server's credit.
        AppDriver.click(account.findViewById(R.id.cash_btn_recharge));
        Activity recharge = UcDriver.followForResult(account);
        assertTrue(recharge instanceof RechargeActivity);
        // Credits count in hundredths: 50000 becomes the '500.00' that the balance poll waits for
        // once the recharge result is delivered.
        ServerClient.credit(me.user_id, 50000);
        recharge.finish();
        UcDriver.deliverResult(account, recharge, recharge.getIntent());
        assertTrue(AppDriver.idleUntil(() -> "500.00".equals(balance.getText().toString()), 15000));

        AppDriver.click(account.findViewById(R.id.cash_btn_apply));
        Activity withdraw = AppDriver.followNextActivity(5000);
        assertTrue(withdraw instanceof WithdrawCashActivity);
        ((EditText) withdraw.findViewById(R.id.cash_et_account)).setText("alice@pay.example");
        ((EditText) withdraw.findViewById(R.id.cash_et_name)).setText("Alice");
        // 600 exceeds the 500.00 balance. 250 fits within it but is not a whole hundred. Each is
        // refused with its own toast.
        apply(withdraw, "600");
        assertTrue(UcDriver.toastSays("提现金额大于余额"));
        apply(withdraw, "250");
        assertTrue(UcDriver.toastSays("提现金额必须为整百"));

        // A pasted second point is refused; typing over the selected amount replaces it.
        EditText money = (EditText) withdraw.findViewById(R.id.cash_et_money);
        money.setText("2.5");
        money.getText().append("0.5");
        // The whole append is dropped, not just its point, since the text stays exactly '2.5'.
        assertEquals("2.5", money.getText().toString());
        money.getText().replace(0, money.length(), "300");
        AppDriver.click(withdraw.findViewById(R.id.cash_btn_apply));
        Activity check = UcDriver.followForResult(withdraw);
        assertTrue(check instanceof CheckMobileActivity);
        assertEquals(me.mobile, ((TextView) check.findViewById(R.id.mobile)).getText().toString());
        AppDriver.click(check.findViewById(R.id.reg_tv_verify_hint));
        assertTrue(UcDriver.toastSays("发送成功,请等待接收"));
        String code = ServerClient.smsCode(me.mobile);
        ((EditText) check.findViewById(R.id.reg_et_verify)).setText("000000".equals(code) ? "111111" : "000000");
        AppDriver.click(check.findViewById(R.id.bind_iv_ok));
        assertTrue(UcDriver.toastSays("验证码错误"));
        // The condition is never true, so this idles for the full 1100 ms before the real code is
        // typed.
        AppDriver.idleUntil(() -> false, 1100);
        ((EditText) check.findViewById(R.id.reg_et_verify)).setText(code);
        AppDriver.click(check.findViewById(R.id.bind_iv_ok));
        assertTrue(AppDriver.idleUntil(check::isFinishing, 10000));
        // The check screen finishes on a correct code. Only then is its intent handed back to the
        // withdrawal screen, after which the success toast is expected.
        UcDriver.deliverResult(withdraw, check, check.getIntent());

        assertTrue(UcDriver.toastSays("申请提现成功"));
        assertTrue("the pending withdrawal is told", withdraw.findViewById(R.id.tv_withdrawing).isShown());
        assertTrue("the earnings screen closes on the application", account.isFinishing());
        JsonObject onServer = UcDriver.serverUser(me.user_id);
        // Traced: 50000 credited minus the 300.00 withdrawal (30000 in hundredths) leaves 20000.
        // cash_type must hold the in-progress withdrawal value.
        assertEquals(20000, onServer.get("total_balance").getAsLong());
        assertEquals(UserInfo.CASHING, onServer.get("cash_type").getAsInt());

        // Back on the earnings screen: the pending amount shows, a second withdrawal is refused.
        account = UcDriver.fromMeTab(UcDriver.main, R.id.account);
        assertEquals(View.VISIBLE, account.findViewById(R.id.earn_linear_cashing).getVisibility());
        AppDriver.click(account.findViewById(R.id.cash_btn_apply));
        assertTrue(UcDriver.toastSays("你有一笔提现正在进行中，暂不能提现哦"));

        AppDriver.click(account.findViewById(R.id.toolbar_tv_more));
        Activity details = AppDriver.followNextActivity(5000);
        assertTrue(details instanceof OrderDetailActivity);
        RecyclerView list = (RecyclerView) details.findViewById(R.id.rv);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // The details list holds the withdrawal and the recharge, newest first. So the -300.00
        // withdrawal is the row right after the headers, and the 500.00 recharge sits below it.
        assertTrue(AppDriver.idleUntil(() -> adapter.getData().size() == 2, 10000));
        View newest = UcDriver.rowView(list, adapter.getHeaderLayoutCount());
        assertTrue(((TextView) newest.findViewById(R.id.tv_title)).getText().toString().contains("提现"));
        assertEquals("-300.00", ((TextView) newest.findViewById(R.id.tv_money)).getText().toString());
        View recharged = UcDriver.rowView(list, adapter.getHeaderLayoutCount() + 1);
        assertEquals("500.00", ((TextView) recharged.findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void anUnverifiedUserHasNoWithdrawalButton() throws Exception {
        UcDriver.signIn("13910000023");
        Activity account = UcDriver.fromMeTab(UcDriver.main, R.id.account);
        assertEquals(View.GONE, account.findViewById(R.id.cash_btn_apply).getVisibility());
    }

    @Test
    public void theServerRefusesAWithdrawalWithoutAFreshMobileCheck() throws Exception {
        UserInfo me = UcDriver.newAccount("13910000022");
        ServerClient.credit(me.user_id, 50000);
        JsonObject cash = new JsonObject();
        cash.addProperty("amount", 30000);
        cash.addProperty("account_id", "bob@pay.example");
        cash.addProperty("account_name", "Bob");
        // Posting straight to the cash endpoint without a mobile check must return code 20201 and
        // leave the 50000 balance untouched.
        assertEquals(20201, ServerClient.post(UcDriver.API + "v1/user/cash", cash, me.user_id).get("code").getAsInt());
        assertEquals(50000, UcDriver.serverUser(me.user_id).get("total_balance").getAsLong());
    }
}
