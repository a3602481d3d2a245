package com.zalleren.shortvideo.appoint;

import android.app.Activity;
import android.app.Dialog;


import com.google.gson.JsonObject;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.state.AppConfig;
import com.zalleren.shortvideo.model.entity.UserInfo;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.HashMap;
import java.util.Map;

/** The appointment tests' set-up on the server and their taps. */
public final class AppointSteps {

    /**
     * Base of the app's API server; every path below is relative to it.
     */
    static final String API = "http://api.videoapp.example/";

    private AppointSteps() {
    }

    /** A registered account with a nickname. */
    static UserInfo account(String mobile, String nickname) throws Exception {
        return ServerClient.member(mobile, "nickname", nickname);
    }

    /** An account whose application for the skill a reviewer passed, with four showcase photos; as the server holds it. */
    public static UserInfo provider(String mobile, String nickname, String skill) throws Exception {
        UserInfo user = account(mobile, nickname);
        Map<String, String> apply = new HashMap<>();
        apply.put("skill", skill);
        apply.put("accountDesc", "经验丰富");
        ServerClient.post(API + "v3/appoint/user/skill/apply", apply, user.user_id);
        // Four showcase photo paths keyed by the user id and joined by commas, e.g. for user 42:
        // "p/42-1.jpg,p/42-2.jpg,p/42-3.jpg,p/42-4.jpg".
        String photos = "p/" + user.user_id + "-1.jpg,p/" + user.user_id + "-2.jpg,p/" + user.user_id + "-3.jpg,p/" + user.user_id + "-4.jpg";
        ServerClient.get(API + "test/appoint/skill/review?userId=" + user.user_id + "&skill=" + skill + "&photos=" + photos);
        // Read back after the review so the returned user carries the passed skill as the server
        // holds it.
        return ServerClient.user(user.user_id);
    }

    /** An order the buyer made on the server for one round of the provider's skill; its id. */
    static String order(UserInfo buyer, UserInfo provider, String skill) throws Exception {
        Map<String, String> body = new HashMap<>();
        body.put("userId", provider.user_id);
        body.put("skill", skill);
        body.put("records", "1");
        // Starts one hour (3,600,000 ms) after now, so the order's time is always in the future.
        body.put("startTime", String.valueOf(System.currentTimeMillis() + 3600_000L));
        body.put("remark", "咖啡馆");
        return ServerClient.post(API + "v3/appoint/user/order/create", body, buyer.user_id)
                .getAsJsonObject("data").get("result").getAsString();
    }

    /** A user-side call to the server, as the given user. */
    static JsonObject as(UserInfo user, String path, Map<String, String> body) throws Exception {
        return ServerClient.post(API + path, body, user.user_id);
    }

    static long balance(UserInfo user) throws Exception {
        return ServerClient.user(user.user_id).total_balance;
    }

    /**
     * The app started anew (as the user's own phone would start it), its skill list loaded, signed
     * in as the user through the login screen: the screen after the splash.
     */
    static Activity startAs(UserInfo user) throws Exception {
        AppDriver.closeAll();
        // The clock must run before launch, or the refresh header never settles and the waits
        // below time out.
        runClock();
        Activity main = AppDriver.launch();
        if (!AppDriver.idleUntil(() -> AppConfig.skillMap != null, 10000)) {
            throw new AssertionError("skills not loaded");
        }
        AppDriver.signIn(main, user.mobile, "secret66");
        return main;
    }

    private static volatile Thread clock;

    /**
     * Lets the device's clock run while a test runs, as on a device: the pull-to-refresh header
     * scrolls by posting itself until its time has run, and under the test's paused main looper
     * no time passes by itself, so the looper would never be idle.
     */
    static void runClock() {
        stopClock();
        Thread ticking = new Thread(() -> {
            // Runs only while this thread is the current clock; a later runClock or stopClock ends
            // it.
            while (clock == Thread.currentThread()) {
                // Each 8 ms of real sleep moves the device clock 16 ms, so device time runs about
                // twice as fast.
                ShadowSystemClock.advanceBy(Duration.ofMillis(16));
                try {
                    Thread.sleep(8);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "appoint-test-clock");
        // A daemon, so a clock left running never keeps the JVM alive.
        ticking.setDaemon(true);
        // Set before start so the loop's first check already sees itself as the clock.
        clock = ticking;
        ticking.start();
    }

    static void stopClock() {
        Thread ticking = clock;
        // Cleared before the interrupt, so the loop also ends when it is between sleeps.
        clock = null;
        if (ticking != null) {
            ticking.interrupt();
        }
    }

    /** Taps "ok" on the confirm dialog in front. */
    static void confirm() {
        // Idles 100 ms (the condition is never true) so the dialog is shown before it is looked
        // up.
        AppDriver.idleUntil(() -> false, 100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppDriver.click(dialog.findViewById(R.id.ok));
    }
}
