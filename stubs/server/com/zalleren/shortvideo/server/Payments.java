package com.zalleren.shortvideo.server;

import static com.zalleren.shortvideo.server.StubServer.fail;
import static com.zalleren.shortvideo.server.StubServer.ok;
import static com.zalleren.shortvideo.server.StubServer.route;

import com.zalleren.shortvideo.model.entity.PayInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Money: the recharge page, virtual payments (tips, paid moments) from the caller's balance, and
 * a credit that only tests make. Amounts are in hundredths. The recharge page hands off to the
 * payment app, which is not here, so it credits nothing.
 */
final class Payments {

    /** Payments made, in order; what a paid moment's owner or payer list reads. */
    static final List<PayInfo> DEALS = new CopyOnWriteArrayList<>();

    private static final long[] RECHARGE_AMOUNTS = {600, 3000, 9800, 29800};

    private Payments() {
    }

    static void register() {
        route("static/pay/aliPay.html", r -> {
            String userNo = String.valueOf(r.param("userNo"));
            UserInfo user = Accounts.USERS.values().stream()
                    .filter(u -> userNo.equals(u.user_no)).findFirst().orElse(null);
            if (user == null) {
                return page("充值", "<p>用户不存在</p>");
            }
            StringBuilder list = new StringBuilder("<ul>");
            for (long amount : RECHARGE_AMOUNTS) {
                // Choosing an amount opens the payment app; its answer would reach the backend,
                // never this page.
                list.append("<li><a href=\"alipays://platformapi/startapp?appId=20000067&userNo=")
                        .append(user.user_no).append("&amount=").append(amount).append("\">")
                        .append(String.format("%.2f", amount / 100.0)).append("</a></li>");
            }
            list.append("</ul>");
            return page("充值", "<p>当前余额 " + String.format("%.2f", user.total_balance / 100.0)
                    + "</p>" + list);
        });

        route("v2/pay/vir/deal", r -> {
            UserInfo payer = Accounts.caller(r);
            if (payer == null) {
                return fail(-10000, "登录已失效，请重新登录");
            }
            PayInfo pay = r.json(PayInfo.class);
            UserInfo payee = pay.des_user_id == null ? null : Accounts.USERS.get(pay.des_user_id);
            if (payee == null || payee == payer) {
                return fail(30001, "收款用户不存在");
            }
            if (pay.pay_type != PayInfo.TYPE_BEAN || pay.total_fee <= 0) {
                return fail(30002, "支付参数错误");
            }
            synchronized (Payments.class) {
                if (payer.total_balance < pay.total_fee) {
                    return fail(30003, "余额不足，请先充值");
                }
                payer.total_balance -= pay.total_fee;
                payee.total_reward += pay.total_fee;
                payee.today_reward += pay.total_fee;
            }
            pay.user_id = payer.user_id;
            DEALS.add(pay);
            return ok(true);
        });

        // Only tests call this: what a completed recharge would credit to a user's balance (or take
        // back, for a test that starts from a given balance).
        route("test/credit", r -> {
            UserInfo user = Accounts.USERS.get(String.valueOf(r.param("userId")));
            long amount = Long.parseLong(String.valueOf(r.param("amount")));
            if (user == null) {
                return fail(30002, "支付参数错误");
            }
            synchronized (Payments.class) {
                user.total_balance += amount;
            }
            if (amount > 0) {
                UserCenter.recharged(user, amount);
            }
            return ok(user.total_balance);
        });
    }

    static StubServer.Response page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body>" + body + "</body></html>";
        return new StubServer.Response(200, "text/html; charset=utf-8",
                html.getBytes(StandardCharsets.UTF_8));
    }
}
