package com.zalleren.shortvideo.usercenter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.usercenter.views.UserCenterActivity;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Test steps shared by the user-centre tests. */
public final class UcDriver {

    /**
     * Base of every server call built in these tests; serverUser and VerifyTest append paths to
     * it.
     */
    static final String API = "http://api.videoapp.example/";

    /** The screen after the splash that the latest signIn launched. */
    static Activity main;

    private UcDriver() {
    }

    /**
     * Server-side work on the new account. It runs after the account is registered and before the
     * app signs in, so the app first loads the user with these changes in place.
     */
    interface ServerStep {
        void run(UserInfo user) throws Exception;
    }

    /** Launches the app, registers an account by mobile on the server and signs in with it. */
    static UserInfo signIn(String mobile) throws Exception {
        return signIn(mobile, user -> { });
    }

    /** As signIn, with what the server does to the account before the app signs in with it. */
    static UserInfo signIn(String mobile, ServerStep before) throws Exception {
        // The app is launched before the account exists; main keeps this launch's screen for tests
        // that go on from it.
        main = AppDriver.launch();
        UserInfo registered = newAccount(mobile);
        // Runs before sign-in so that any profile fields or labels this step posts are already on
        // the server when the app loads the account.
        before.run(registered);
        AppDriver.signIn(main, mobile, "secret66");
        // The user as the app holds it after sign-in, not the registration answer.
        return AccountManager.getCurrentUser();
    }

    /** Another account, made on the server only, with its profile completed (a nickname, a gender, an avatar). */
    static UserInfo newAccount(String mobile) throws Exception {
        // The nickname is "u" plus the mobile from its eighth character: "13910000081" gives
        // "u0081". A mobile shorter than seven characters throws. The avatar path is
        // "avatar/13910000081.jpg".
        return ServerClient.member(mobile, "nickname", "u" + mobile.substring(7), "gender", 1, "avatar", "avatar/" + mobile + ".jpg");
    }

    /** The user centre, opened from the me tab's own page (its header's user_center). */
    public static Activity userCentre(Activity main) throws Exception {
        Activity centre = fromMeTab(main, R.id.user_center);
        assertTrue(centre instanceof UserCenterActivity);
        return centre;
    }

    /** The screen that an entry of the me tab's own page (its header: profile2, account, group_fans, settings...) opens. */
    static Activity fromMeTab(Activity main, int entry) throws Exception {
        AppDriver.click(main.findViewById(R.id.main_tab_mine));
        // The tab's page fills in after the click; the header's user_center must be present and
        // visible before any entry of it is clicked.
        assertTrue(AppDriver.idleUntil(() -> main.findViewById(R.id.user_center) != null
                && main.findViewById(R.id.user_center).getVisibility() == View.VISIBLE, 10000));
        AppDriver.forgetStarted();
        AppDriver.click(main.findViewById(entry));
        return AppDriver.followNextActivity(5000);
    }

    /** Starts the screen that {@code parent} asked for with startActivityForResult. */
    static Activity followForResult(Activity parent) throws Exception {
        // Robolectric pops the intent started for a result; null means the parent started none
        // that is still waiting.
        ShadowActivity.IntentForResult next = shadowOf(parent).getNextStartedActivityForResult();
        assertNotNull("nothing was started for a result", next);
        return AppDriver.start(next.intent).get();
    }

    /** Hands a finished child's result back to the parent that asked for it. */
    static void deliverResult(Activity parent, Activity child, Intent started) {
        // started has to be the intent the parent passed to startActivityForResult, as Robolectric
        // finds the request code by it. The code and data are what the child set.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static boolean toastSays(String text) {
        // Only the latest toast counts, so a matching toast followed by another is missed. With no
        // toast yet the latest text is null, which never equals text.
        return AppDriver.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** The user as the server holds it. */
    static JsonObject serverUser(String userId) throws Exception {
        // A response without data or result gives a NullPointerException, not an assertion
        // failure.
        return ServerClient.get(API + "v1/user/info/id?userId=" + userId).getAsJsonObject("data").getAsJsonObject("result");
    }

    /** Taps a list row (its adapter position) as a finger would: down and up at its centre. */
    static void tapRow(RecyclerView list, int adapterPosition) {
        AppDriver.tapInList(list, rowView(list, adapterPosition));
    }

    public static View rowView(RecyclerView list, int adapterPosition) {
        // A RecyclerView holds views only for laid-out rows. A row off screen never gets a holder,
        // so this fails after the wait.
        assertTrue("row " + adapterPosition + " on screen", AppDriver.idleUntil(
                () -> list.findViewHolderForAdapterPosition(adapterPosition) != null, 10000));
        return list.findViewHolderForAdapterPosition(adapterPosition).itemView;
    }
}
