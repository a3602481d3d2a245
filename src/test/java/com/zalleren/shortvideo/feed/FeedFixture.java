package com.zalleren.shortvideo.feed;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.util.CryptoUtil;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.MomentInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;

import java.util.concurrent.atomic.AtomicInteger;

/** Users and moments made on the server for the feed tests, and what a moment list shows. */
public final class FeedFixture {
    static final String API = "http://api.videoapp.example/";
    private static final AtomicInteger NEXT_MOBILE = new AtomicInteger((int) (System.nanoTime() % 1000000));
    private static final Gson GSON = new Gson();

    private FeedFixture() {
    }

    /** Launches the app and waits for its guest session: the screen after the splash. */
    static Activity launch() throws Exception {
        Activity main = AppDriver.launch();
        AppDriver.idleUntil(AppDriver::hasSession, 10000);
        return main;
    }

    /** A registered member with a fresh mobile number and a nickname made from it. */
    static UserInfo member() throws Exception {
        String mobile = String.format("137%08d", NEXT_MOBILE.incrementAndGet() % 100000000);
        UserInfo user = GSON.fromJson(ServerClient.registerAccount(mobile, CryptoUtil.md5String("secret66")), UserInfo.class);
        JsonObject profile = new JsonObject();
        profile.addProperty("nickname", "u" + mobile.substring(3));
        ServerClient.post(API + "v1/user/info/update", profile, user.user_id);
        user.nickname = "u" + mobile.substring(3);
        return user;
    }

    /** Whether the moment list holds a moment with this content. */
    static boolean shows(android.support.v7.widget.RecyclerView list, String content) {
        if (list == null || list.getAdapter() == null) {
            return false;
        }
        for (Object item : ((com.teldalin.astraealib.adapter.BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            if (content.equals(((MomentInfo) item).content)) {
                return true;
            }
        }
        return false;
    }

    /** The list of the first child fragment of the given type under a tab's fragment. */
    public static android.support.v7.widget.RecyclerView list(android.support.v7.app.AppCompatActivity main,
                                                              String tab, Class<?> type) {
        android.support.v4.app.Fragment host = main.getSupportFragmentManager().findFragmentByTag(tab);
        if (host == null || host.getView() == null) {
            return null;
        }
        for (android.support.v4.app.Fragment child : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(child) && child.getView() != null) {
                return (android.support.v7.widget.RecyclerView) child.getView().findViewById(R.id.rv);
            }
        }
        return null;
    }

    /** The row on screen of the moment with this content, or null. */
    public static android.support.v7.widget.RecyclerView.ViewHolder row(android.support.v7.widget.RecyclerView list, String content) {
        if (list == null || list.getAdapter() == null) {
            return null;
        }
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (content.equals(((MomentInfo) adapter.getData().get(i)).content)) {
                return list.findViewHolderForAdapterPosition(i + adapter.getHeaderLayoutCount());
            }
        }
        return null;
    }

    /** payer pays for the moment from a balance the server credits first. */
    static void pay(UserInfo payer, MomentInfo moment) throws Exception {
        ServerClient.get(API + "test/credit?userId=" + payer.user_id + "&amount=500");
        JsonObject deal = new JsonObject();
        deal.addProperty("moment_id", moment.moment_id);
        deal.addProperty("des_user_id", moment.user_id);
        deal.addProperty("total_fee", 100);
        deal.addProperty("pay_type", 3);
        deal.addProperty("pay_style", 1);
        ServerClient.post(API + "v2/pay/vir/deal", deal, payer.user_id);
    }

    static void signIn(UserInfo user) {
        AccountManager.login(user);
        AppDriver.idleUntil(() -> !AccountManager.isGuest()
                && user.user_id.equals(AccountManager.getCurrentUser().user_id), 10000);
    }

    /** A moment of user; a price makes it pay-to-view. */
    static MomentInfo moment(UserInfo user, String content, Long price) throws Exception {
        JsonObject o = ServerClient.get(API + "test/feed/moment?userId=" + user.user_id + "&images=1&content="
                + java.net.URLEncoder.encode(content, "UTF-8") + (price == null ? "" : "&price=" + price));
        return GSON.fromJson(o.getAsJsonObject("data").get("result"), MomentInfo.class);
    }

}
