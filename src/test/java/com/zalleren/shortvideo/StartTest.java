/*
 * Checks the app's start under Robolectric through AppDriver. In one test the launcher leads past
 * the splash to the main screen, whose tab bar and back press are checked. In the other, a user
 * table left at schema version 7 must end at version 12 once a sign-in has stored the account.
 * closeApp ends the started activities after each test and returns the account to a guest, since
 * both outlive a test.
 */
package com.zalleren.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.discovery.AstraeaOpenHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void closeApp() {
        AppDriver.closeAll();
    }

    @Test
    public void launcherLeadsThroughTheSplashToTheMainScreenWithItsTabs() throws Exception {
        Activity front = AppDriver.launch();

        assertTrue(front instanceof MainActivity);
        ViewGroup bar = (ViewGroup) front.findViewById(R.id.main_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            tabs.append(((TextView) bar.getChildAt(i)).getText()).append(' ');
        }
        // Each title is followed by one space, so the expected text also ends with a space after
        // the fifth tab.
        assertEquals("首页 发现 消息 心动 我的 ", tabs.toString());
        assertTrue(front.findViewById(R.id.main_tab_home).isSelected());

        // Back on the main screen leaves the app: the screen finishes and is destroyed.
        front.onBackPressed();
        assertTrue(front.isFinishing());
        // finish only marks the activity; destroyFinished runs the looper and then destroys it, as
        // the system would.
        AppDriver.destroyFinished();
        assertTrue(front.isDestroyed());
    }

    @Test
    public void aDatabaseLeftByVersionSevenIsUpgradedWhenTheAppKeepsTheSignedInUser() throws Exception {
        // Version 7's user table is today's without the columns that versions 7 to 11 added.
        AstraeaOpenHelper helper = AstraeaOpenHelper.getInstance(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        for (String added : new String[]{"area", "labels", "rate", "skills", "during_orders", "level", "date_orders"}) {
            db.execSQL("ALTER TABLE user_info DROP COLUMN " + added);
        }
        // With version 7 set and the instance closed, the next open during sign-in starts from the
        // old schema. The last assertion expects it to end at version 12.
        db.setVersion(7);
        AstraeaOpenHelper.closeInstance();

        // Signing in keeps the account in that table.
        ServerClient.member("13800000071", "nickname", "Ida");
        // The member must exist on the server, with the tests' password, before the login screen
        // can sign in with it. The nickname set there must come back as the app's current user's.
        AppDriver.signIn(AppDriver.launch(), "13800000071", "secret66");
        assertEquals("Ida", AccountManager.getCurrentUser().nickname);
        assertEquals(12, helper.getReadableDatabase().getVersion());
    }
}
