/*
 * Robolectric tests of tipping a host from a chat. PaySession creates the accounts and signs one
 * in, openTip goes from the chat to the tip screen, and each test then works the pay sheet shown
 * as the latest dialog. ServerClient credits balances and reads them back, so every result is
 * checked both on the server and in AccountManager's current user. Amounts are in hundredths: 500
 * shows as "5.00". The tests cover a sheet blocked by a low balance until a credit arrives, amount
 * checks before a red packet goes into the chat, and a charge the server refuses because the
 * device's balance is stale.
 */
package com.zalleren.shortvideo.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.api.RetrofitClient;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.chat.ChatDriver;
import com.zalleren.shortvideo.im.RedPacketMessage;
import com.zalleren.shortvideo.model.entity.UserInfo;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @After
    public void closeApp() {
        AppDriver.closeAll();
    }

    /** The tip screen as the chat with target opens it: the chat entry on the page of target's moment. */
    private static TipActivity openTip(Activity main, UserInfo target) throws Exception {
        // The chat is found by the host's nickname, and its tip entry opens the tip screen.
        Activity chat = ChatDriver.openChat(main, target.nickname);
        AppDriver.click(chat.findViewById(R.id.tip));
        TipActivity tip = (TipActivity) AppDriver.followNextActivity(5000);
        // The tip screen must receive the host's id as the "user_id" extra, since that is who gets
        // paid.
        assertEquals(target.user_id, tip.getIntent().getStringExtra("user_id"));
        return tip;
    }

    private static TextView view(Dialog sheet, int id) {
        return (TextView) sheet.findViewById(id);
    }

    @Test
    public void payDialogIsOffOverTheBalanceRechargePaysNothingAndACreditLetsItPay() throws Exception {
        UserInfo me = PaySession.account("13800010001");
        UserInfo host = PaySession.host("13800010002");
        TipActivity tip = openTip(PaySession.launchSignedIn(me), host);

        // Preset tip_group_2 opens the pay sheet at 5.00.
        AppDriver.click(tip.findViewById(R.id.tip_group_2));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("5.00", view(sheet, R.id.tv_price).getText().toString());
        // With a zero balance, the pay button carries the insufficient-balance label and cannot be
        // clicked.
        assertEquals("确认支付，余额不足", view(sheet, R.id.tv_pay).getText().toString());
        assertFalse(view(sheet, R.id.tv_pay).isClickable());

        AppDriver.click(view(sheet, R.id.tv_recharge));
        Activity recharge = AppDriver.followNextActivity(5000);
        assertTrue(recharge instanceof RechargeActivity);
        // The recharge page URL is built from the API host and the user's user_no, and the WebView
        // must load exactly this URL.
        String page = "https://" + RetrofitClient.getHost() + "/static/pay/aliPay.html?channel=default&userNo="
                + me.user_no + "&source=com.zalleren.shortvideo";
        assertEquals(page, shadowOf((WebView) recharge.findViewById(R.id.wb_embed_details)).getLastLoadedUrl());
        String html = new String(ServerClient.bytes(page.replace("https:", "http:")), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("alipays://"));
        AppDriver.click(recharge.findViewById(R.id.btn_back));
        assertTrue(recharge.isFinishing());
        // Opening recharge and backing out charges nothing, so the balance stays 0.
        assertEquals(0, ServerClient.user(me.user_id).total_balance);

        // A credit of 1000 is 10.00, which is enough for the 5.00 tip.
        ServerClient.credit(me.user_id, 1000);
        // The result is delivered as RESULT_CANCELED. The sheet must still re-read the balance and
        // unlock the pay button, so a refresh cannot depend on a successful recharge.
        shadowOf(tip).receiveResult(recharge.getIntent(), Activity.RESULT_CANCELED, null);
        assertTrue(AppDriver.idleUntil(() -> "10.00".equals(view(sheet, R.id.tv_balance).getText().toString()), 10000));
        assertTrue(view(sheet, R.id.tv_pay).isClickable());
        assertEquals(1000, AccountManager.getCurrentUser().total_balance);

        AppDriver.click(view(sheet, R.id.tv_pay));
        assertTrue(AppDriver.idleUntil(tip::isFinishing, 10000));
        // Paying 500 out of 1000 leaves 500, both on the server and in the cached user.
        assertEquals(500, ServerClient.user(me.user_id).total_balance);
        assertEquals(500, AccountManager.getCurrentUser().total_balance);
    }

    @Test
    public void tipTakesAmountAndMessageSendsTheRedPacketAndRefusesAmountsOutOfRange() throws Exception {
        UserInfo me = PaySession.account("13800010003");
        UserInfo host = PaySession.host("13800010004");
        // 2000000 hundredths is 20000.00, so funds alone would allow the 20000 tip below.
        ServerClient.credit(me.user_id, 2000000);
        Activity main = PaySession.launchSignedIn(me);
        // The two have talked before: a chat with no history takes no red packet.
        RongIMClient.getInstance().deliver(host.user_id, new RedPacketMessage("hi", 100));
        TipActivity tip = openTip(main, host);
        EditText amount = (EditText) tip.findViewById(R.id.tip_et_money);

        amount.setText("20000");
        AppDriver.click(tip.findViewById(R.id.tip_btn_pay));
        // 20000 is refused by the cap named in the toast even though the balance covers it
        // exactly.
        assertEquals("打赏最多1000000", ShadowToast.getTextOfLatestToast());

        // Ten digits whose hundredths overflow an int are refused, not charged as 1.00.
        amount.setText("1073741825");
        AppDriver.click(tip.findViewById(R.id.tip_btn_pay));
        // 1073741825 × 100 = 107374182500, which is 25 × 2^32 + 100. In 32-bit arithmetic this
        // wraps to 100, that is 1.00, so the amount must be refused rather than charged.
        assertEquals(tip.getString(R.string.not_enough_money), ShadowToast.getTextOfLatestToast());

        // Typed over the amount shown.
        amount.getText().replace(0, amount.length(), "12");
        ((EditText) tip.findViewById(R.id.tip_et_des)).setText("谢谢老板");
        AppDriver.click(tip.findViewById(R.id.tip_btn_pay));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // A typed 12 is shown on the sheet as "12.00", that is 1200 hundredths.
        assertEquals("12.00", view(sheet, R.id.tv_price).getText().toString());
        AppDriver.click(view(sheet, R.id.tv_pay));
        assertTrue(AppDriver.idleUntil(tip::isFinishing, 10000));

        assertEquals(2000000 - 1200, ServerClient.user(me.user_id).total_balance);
        assertEquals(2000000 - 1200, AccountManager.getCurrentUser().total_balance);
        // The host's total_reward rises by exactly the 1200 charged to the payer.
        assertEquals(1200, ServerClient.user(host.user_id).total_reward);
        // Oldest id -1 with count 1 fetches the newest message of the private chat with the host,
        // which must be the red packet just sent.
        List<Message> chat = RongIMClient.getInstance()
                .getHistoryMessages(Conversation.ConversationType.PRIVATE, host.user_id, -1, 1);
        RedPacketMessage packet = (RedPacketMessage) chat.get(0).getContent();
        assertNotNull(packet);
        assertEquals(1200, packet.amount);
        assertEquals("谢谢老板", packet.desc);
    }

    @Test
    public void aTipTheServerRefusesTakesNothing() throws Exception {
        UserInfo me = PaySession.account("13800010005");
        UserInfo host = PaySession.host("13800010006");
        ServerClient.credit(me.user_id, 1000);
        Activity main = PaySession.launchSignedIn(me);
        // Spent elsewhere since this device last read the balance.
        ServerClient.post(PaySession.API + "v2/pay/vir/deal",
                new com.google.gson.JsonParser().parse("{\"des_user_id\":\"" + host.user_id
                        + "\",\"pay_type\":3,\"pay_style\":2,\"total_fee\":800}"), me.user_id);
        TipActivity tip = openTip(main, host);

        // The 5.00 preset is 500. It passes the local check against the stale 1000 but is more
        // than the server's 200.
        AppDriver.click(tip.findViewById(R.id.tip_group_2));
        Dialog sheet = ShadowDialog.getLatestDialog();
        AppDriver.click(view(sheet, R.id.tv_pay));
        assertTrue(AppDriver.idleUntil(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A refused charge leaves the tip screen open, and the server balances stay at 200 and 800
        // as the earlier deal left them.
        assertFalse(tip.isFinishing());
        assertEquals(200, ServerClient.user(me.user_id).total_balance);
        assertEquals(800, ServerClient.user(host.user_id).total_reward);
    }
}
