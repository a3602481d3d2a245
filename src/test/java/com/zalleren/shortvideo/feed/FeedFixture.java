package com.zalleren.shortvideo.feed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.model.entity.MomentInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.feed.views.MomentDetailsActivity;
import com.zalleren.shortvideo.ui.feed.views.MomentFeedsFragment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** Users and moments made on the server for the feed tests, what a moment list shows, and the home feed's taps. */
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
    public static UserInfo member() throws Exception {
        String mobile = String.format("137%08d", NEXT_MOBILE.incrementAndGet() % 100000000);
        return ServerClient.member(mobile, "nickname", "u" + mobile.substring(3));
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

    /** The list of the first child fragment of the given type under the tab's fragment. */
    public static RecyclerView list(AppCompatActivity main, String tab, Class<?> type) {
        Fragment host = main.getSupportFragmentManager().findFragmentByTag(tab);
        if (host == null || host.getView() == null) {
            return null;
        }
        for (Fragment child : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(child) && child.getView() != null) {
                return (RecyclerView) child.getView().findViewById(R.id.rv);
            }
        }
        return null;
    }

    /** The row on screen of the moment with this content, or null. */
    public static RecyclerView.ViewHolder row(RecyclerView list, String content) {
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
        ServerClient.credit(payer.user_id, 500);
        JsonObject deal = new JsonObject();
        deal.addProperty("moment_id", moment.moment_id);
        deal.addProperty("des_user_id", moment.user_id);
        deal.addProperty("total_fee", 100);
        deal.addProperty("pay_type", 3);
        deal.addProperty("pay_style", 1);
        ServerClient.post(API + "v2/pay/vir/deal", deal, payer.user_id);
    }

    /** The row of the home tab's moment list that shows the moment with this content. */
    public static View homeRow(Activity main, String content) {
        if (!main.findViewById(R.id.main_tab_home).isSelected()) {
            AppDriver.click(main.findViewById(R.id.main_tab_home));
        }
        RecyclerView[] feed = new RecyclerView[1];
        // The clock runs meanwhile, as on a device: a refresh header closes only after its delay.
        if (!AppDriver.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return shows(feed[0] = list((AppCompatActivity) main, "home", MomentFeedsFragment.class), content);
        }, 10000)) {
            throw new AssertionError("the home feed does not show " + content);
        }
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) feed[0].getAdapter();
        int row = adapter.getHeaderLayoutCount();
        while (!content.equals(((MomentInfo) adapter.getData().get(row - adapter.getHeaderLayoutCount())).content)) {
            row++;
        }
        feed[0].scrollToPosition(row);
        int at = row;
        AppDriver.idleUntil(() -> feed[0].findViewHolderForAdapterPosition(at) != null, 5000);
        return feed[0].findViewHolderForAdapterPosition(at).itemView;
    }

    /**
     * Opens the page of a moment's author as a person would: the home tab (tapped again, it
     * refreshes), the avatar on the row of the moment with this content.
     */
    public static Activity authorsPage(Activity main, String content) throws ClassNotFoundException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the refresh header's closing delay
        AppDriver.click(main.findViewById(R.id.main_tab_home));
        View avatar = homeRow(main, content).findViewById(R.id.avatar);
        AppDriver.forgetStarted();
        AppDriver.click(avatar);
        return AppDriver.followNextActivity(5000);
    }

    /** Taps the moment with this content in the home feed: its details, as the app opens them. */
    static MomentDetailsActivity openFromHome(Activity main, String content) throws Exception {
        AppDriver.click(homeRow(main, content).findViewById(R.id.content));
        MomentDetailsActivity screen = (MomentDetailsActivity) AppDriver.followNextActivity(5000);
        AppDriver.idleUntil(() -> screen.findViewById(R.id.rv) != null
                && ((RecyclerView) screen.findViewById(R.id.rv)).getAdapter() != null, 10000);
        return screen;
    }

    /** A moment of user with one photo; a price makes it pay-to-view. */
    public static MomentInfo moment(UserInfo user, String content, Long price) throws Exception {
        return moment(user, content, price, 1);
    }

    static MomentInfo moment(UserInfo user, String content, Long price, int images) throws Exception {
        JsonObject o = ServerClient.get(API + "test/feed/moment?userId=" + user.user_id + "&images=" + images + "&content="
                + java.net.URLEncoder.encode(content, "UTF-8") + (price == null ? "" : "&price=" + price));
        return GSON.fromJson(o.getAsJsonObject("data").get("result"), MomentInfo.class);
    }

}
