package com.zalleren.shortvideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.teldalin.astraealib.Session;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.UserInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app under Robolectric the way a device would: starts the manifest's launcher,
 * runs the main looper while background work (the server's answers) arrives, and starts each
 * activity that the app asks for.
 */
public final class AppDriver {

    /**
     * These are the controllers started here, in start order; closeAll and destroyFinished walk
     * them newest first.
     */
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    private AppDriver() {
    }

    /**
     * Ends every activity the test started, newest first, as the end of the app's process would.
     * The looper runs first: ButterKnife's guard against double taps is static, and only a posted
     * task lets taps through again. The account is static too: the next test starts as a guest.
     */
    public static void closeAll() {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            // An activity that is already destroyed is not driven through its lifecycle a second
            // time.
            if (!STARTED.get(i).get().isDestroyed()) {
                // Pause, stop, destroy is the order in which the system ends a resumed activity.
                STARTED.get(i).pause().stop().destroy();
            }
        }
        STARTED.clear();
        backToGuest();
    }

    /** Ends the activities that have finished, as the system does once they leave the screen. */
    public static void destroyFinished() {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            // The list is walked backwards so that removing an entry does not shift the ones still
            // to be visited.
            if (STARTED.get(i).get().isFinishing()) {
                // Removing the entry here keeps closeAll from ending this activity again.
                STARTED.remove(i).pause().stop().destroy();
            }
        }
    }

    /** The device turns as the activity asked ("land" or "port"): its configuration changes; the activity in front after it. */
    public static Activity turn(Activity activity, String orientation) {
        for (ActivityController<?> controller : STARTED) {
            if (controller.get() == activity) {
                // The "+" adds the qualifier to the current ones instead of replacing them all.
                RuntimeEnvironment.setQualifiers("+" + orientation);
                controller.configurationChange();
                // If the activity does not handle the change itself it is recreated, so callers
                // must go on with the returned activity.
                return controller.get();
            }
        }
        throw new AssertionError(activity + " was not started here");
    }

    /** The launcher intent, resolved from the manifest as a device's home screen would. */
    public static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            throw new AssertionError("no launcher activity in the manifest");
        }
        // When the manifest has several launcher activities, the first match is used.
        return intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
    }

    /** Taps a view as a person would: not in the same frame as the tap before it. */
    public static void click(android.view.View view) {
        // Idling first runs any posted task, so a tap just before this one does not swallow it.
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    /** A finger's tap on a view inside a list: down and up at its middle, as the list gets them. */
    public static void tapInList(android.support.v7.widget.RecyclerView list, android.view.View child) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] listAt = new int[2];
        int[] childAt = new int[2];
        list.getLocationInWindow(listAt);
        child.getLocationInWindow(childAt);
        // The coordinates are relative to the list, as its dispatchTouchEvent expects; a list at y
        // 200 and a child at y 500 of height 100 give y 350.
        float x = childAt[0] - listAt[0] + child.getWidth() / 2f;
        float y = childAt[1] - listAt[1] + child.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        // The up follows 50ms after the down: a short tap, not a long press.
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most the given time. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) {
        // This uses the wall clock, not the looper's: server answers arrive on real threads.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked at least once, even with a timeout of zero.
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The short sleep gives background threads time to post their results before the
                // next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so the caller can still see it.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Starts an activity as a device would: only one that the manifest declares. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> start(Intent intent) throws ClassNotFoundException {
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (target == null) {
            throw new AssertionError("the manifest declares nothing that answers " + intent);
        }
        // The intent is changed in place: afterwards the caller's Intent names the resolved
        // activity.
        intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        Class<T> type = (Class<T>) Class.forName(target.activityInfo.name);
        // setup() takes the activity through create, start, resume and visible, as a launch would.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(controller);
        return controller;
    }

    /** Passes over the screens the app asked for so far: followNextActivity then follows the next one. */
    public static void forgetStarted() {
        // getNextStartedActivity removes each intent from the queue, so this empty loop drains it.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens opened before
        }
    }

    /** Waits for the app to start another activity, and starts it where the manifest says. */
    public static Activity followNextActivity(long timeoutMillis) throws ClassNotFoundException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // getNextStartedActivity consumes the intent, so the array keeps the one the lambda read.
        Intent[] next = new Intent[1];
        if (!idleUntil(() -> (next[0] = app.getNextStartedActivity()) != null, timeoutMillis)) {
            return null;
        }
        return start(next[0]).get();
    }

    /**
     * The app holds a session: an account the server registered (not the placeholder id) with a
     * valid credential, as the first start's guest registration leaves it.
     */
    public static boolean hasSession() {
        UserInfo user = AccountManager.getCurrentUser();
        return user != null && !Session.defaultUserId.equals(user.user_id) && Session.isValid();
    }

    /**
     * The account outlives a test (it is held in static fields): sign out to a fresh guest
     * session, as a user's sign-out and the next start's guest login leave it.
     */
    public static void backToGuest() {
        // A guest whose credential is still valid is kept; anyone else is signed out first.
        if (!AccountManager.isGuest() || !Session.isValid()) {
            AccountManager.logout();
        }
        AccountManager.refreshSession(ok -> { });
        // If no guest session arrives within 10s this does not fail; a later step will.
        idleUntil(() -> AccountManager.isGuest()
                && Session.isValid(), 10000);
    }

    /** The login screen as a guest reaches it: the me tab's login entry. */
    public static Activity openLogin(Activity main) throws ClassNotFoundException {
        // The result is not checked; the login entry below fails if no session came.
        idleUntil(AppDriver::hasSession, 10000);
        click(main.findViewById(R.id.main_tab_mine));
        if (!idleUntil(() -> main.findViewById(R.id.unlogin_login) != null, 5000)) {
            throw new AssertionError("the me tab shows no login entry");
        }
        click(main.findViewById(R.id.unlogin_login));
        return followNextActivity(5000);
    }

    /** Signs in through the login screen with a mobile and its password, and waits for the account. */
    public static void signIn(Activity main, String mobile, String password) throws ClassNotFoundException {
        signInOn(openLogin(main), mobile, password);
    }

    /** Signs in on the login screen in front with a mobile and its password, and waits for the account. */
    public static void signInOn(Activity login, String mobile, String password) {
        ((EditText) login.findViewById(R.id.login_et_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_et_pwd)).setText(password);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the time typing takes
        click(login.findViewById(R.id.iv_ok));
        // A finished login screen alone is not enough; the account must also carry this mobile.
        if (!idleUntil(() -> login.isFinishing() && mobile.equals(AccountManager.getCurrentUser().mobile), 10000)) {
            throw new AssertionError("not signed in as " + mobile);
        }
    }

    /** Opens the register screen from the login screen's link (register or reset) and fills it with an SMS code from the server. */
    public static Activity submitRegisterScreen(Activity login, int link, String mobile, String password) throws Exception {
        click(login.findViewById(link));
        Activity screen = followNextActivity(5000);
        ((EditText) screen.findViewById(R.id.reg_et_mobile)).setText(mobile);
        click(screen.findViewById(R.id.reg_tv_verify_hint));
        // The verify hint going GONE is taken as the server having sent the code.
        if (!idleUntil(() -> screen.findViewById(R.id.reg_tv_verify_hint).getVisibility() == View.GONE, 10000)) {
            throw new AssertionError("no code sent to " + mobile);
        }
        ((EditText) screen.findViewById(R.id.reg_et_verify)).setText(ServerClient.smsCode(mobile));
        ((EditText) screen.findViewById(R.id.reg_et_pwd)).setText(password);
        click(screen.findViewById(R.id.iv_ok));
        // The screen is returned without waiting; the caller checks what the submission led to.
        return screen;
    }

    /** Launches the app from its launcher and lets the splash pass: the screen after it. */
    public static Activity launch() throws ClassNotFoundException {
        Activity splash = start(launcherIntent()).get();
        Activity next = followNextActivity(5000);
        if (next == null) {
            throw new AssertionError("the splash opened nothing; in front: " + splash);
        }
        return next;
    }
}
