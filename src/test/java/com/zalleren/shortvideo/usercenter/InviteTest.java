/*
 * Checks the invite flow. An invitation between two new accounts is seeded on the server and the
 * invitee is credited. The test then copies the share link from the invite screen's share dialog
 * and opens my invites, expecting the invitee's row and the inviter's share of the recharge.
 */
package com.zalleren.shortvideo.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.usercenter.views.InviteActivity;
import com.zalleren.shortvideo.ui.usercenter.views.MyInviteActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstantScroller.class)
public class InviteTest {

    @After
    public void closeApp() {
        AppDriver.closeAll();
    }

    @Test
    public void copyTheInviteLinkThenMyInvitesShowTheInviteesAndTheShareOfTheirRecharges() throws Exception {
        UserInfo me = UcDriver.signIn("13910000031");
        UserInfo friend = UcDriver.newAccount("13910000032");
        ServerClient.get(UcDriver.API + "test/invite?inviter=" + me.user_id + "&invitee=" + friend.user_id);
        ServerClient.credit(friend.user_id, 10000);

        // The invite screen is reached from the user centre view of the main screen, not from a
        // me-tab row.
        AppDriver.click(UcDriver.userCentre(UcDriver.main).findViewById(R.id.invite));
        Activity invite = AppDriver.followNextActivity(5000);
        assertTrue(invite instanceof InviteActivity);
        AppDriver.click(invite.findViewById(R.id.btn_share));
        // Idles 200 ms so the share dialog is up before its copy entry is looked up through the
        // latest dialog.
        AppDriver.idleUntil(() -> false, 200);
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.share_copy));
        assertTrue(UcDriver.toastSays("复制成功"));
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied clip carries a URI, and only its ending is checked, so the host part may
        // differ between setups.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getUri().toString()
                .endsWith("/static/share.html?userId=" + me.user_id));

        AppDriver.click(invite.findViewById(R.id.toolbar_tv_more));
        Activity invites = AppDriver.followNextActivity(5000);
        assertTrue(invites instanceof MyInviteActivity);
        RecyclerView list = (RecyclerView) invites.findViewById(R.id.rv);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        assertTrue(AppDriver.idleUntil(() -> adapter.getData().size() == 1, 10000));
        // After the invitee's 10000 credit, the inviter's balance line must read '1000'. The
        // single invitee row must show the friend's nickname.
        assertEquals("1000", ((TextView) invites.findViewById(R.id.tv_invite_balance)).getText().toString());
        TextView name = (TextView) UcDriver.rowView(list, adapter.getHeaderLayoutCount()).findViewById(R.id.tv_nickname);
        assertEquals(friend.nickname, name.getText().toString());
    }
}
