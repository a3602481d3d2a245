/*
 * Covers the me tab for a guest and for a signed-in user. A guest is sent to login, and signing in
 * fills the tab header with the nickname. A new follower shows in the fan count once the tab is
 * reselected. In the second test, one tap on the user centre's call switch is checked against the
 * server's live status.
 */
package com.zalleren.shortvideo.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.authentication.view.LoginActivity;
import com.zalleren.shortvideo.model.entity.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstantScroller.class)
public class MineTabTest {

    @After
    public void closeApp() {
        AppDriver.closeAll();
    }

    @Test
    public void theMeTabSendsAGuestToLoginThenShowsTheSignedInUserAndFollowsANewFan() throws Exception {
        Activity main = AppDriver.launch();
        Activity login = AppDriver.openLogin(main);
        assertTrue(login instanceof LoginActivity);

        UserInfo me = UcDriver.newAccount("13910000061");
        AppDriver.signInOn(login, "13910000061", "secret66");
        // The header view may not exist until the signed-in tab is built, so the poll checks for
        // null before reading the nickname.
        assertTrue(AppDriver.idleUntil(() -> main.findViewById(R.id.user_header_tv_nickname) != null
                && me.nickname.equals(((TextView) main.findViewById(R.id.user_header_tv_nickname)).getText().toString()), 10000));

        // A new fan shows in the me tab's counts once the tab is shown again.
        TextView fans = (TextView) main.findViewById(R.id.user_header_tv_fans);
        assertEquals("0", fans.getText().toString());
        ServerClient.follow(UcDriver.newAccount("13910000062").user_id, me.user_id);
        // Switching to home and back to the me tab is what brings the new count. The same TextView
        // object is kept, so the poll waits for it to update in place.
        AppDriver.click(main.findViewById(R.id.main_tab_home));
        AppDriver.click(main.findViewById(R.id.main_tab_mine));
        assertTrue(AppDriver.idleUntil(() -> "1".equals(fans.getText().toString()), 10000));
    }

    @Test
    public void oneTapOnTheUserCentresCallSwitchTurnsCallsOffOnTheServer() throws Exception {
        UserInfo me = UcDriver.signIn("13910000063");
        CompoundButton calls = (CompoundButton) UcDriver.userCentre(UcDriver.main).findViewById(R.id.call_switch);
        assertTrue(calls.isChecked());
        AppDriver.click(calls);
        // A failing fetch counts as not yet, so the poll retries until live_status reads 2 or the
        // 10 seconds run out.
        assertTrue(AppDriver.idleUntil(() -> {
            try {
                return UcDriver.serverUser(me.user_id).getAsJsonObject("live").get("live_status").getAsInt() == 2;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }
}
