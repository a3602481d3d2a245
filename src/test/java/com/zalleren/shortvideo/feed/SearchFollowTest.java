/*
 * Checks the user search on the home tab. search opens the search screen, enters a user number and
 * submits it with the keyboard's search action. One test follows the user found and checks the
 * server's follows list. The other searches a number no seeded member has and expects the
 * not-found toast.
 */
package com.zalleren.shortvideo.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.model.entity.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchFollowTest {

    @After
    public void closeApp() {
        AppDriver.closeAll();
    }

    /** The home tab's search, with a user number entered. */
    private static Activity search(Activity main, String number) throws Exception {
        AppDriver.click(main.findViewById(R.id.main_tab_home));
        AppDriver.click(main.findViewById(R.id.iv_search));
        Activity screen = AppDriver.followNextActivity(5000);
        EditText field = (EditText) screen.findViewById(R.id.et_search);
        field.setText(number);
        // IME_ACTION_SEARCH reaches the field's editor listener as the keyboard's search key
        // would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return screen;
    }

    @Test
    public void searchAUserByNumberAndFollowThem() throws Exception {
        // Members are created after launch, which is fine because they are read only after signing
        // in.
        Activity main = FeedFixture.launch();
        UserInfo me = FeedFixture.member();
        UserInfo other = FeedFixture.member();
        AppDriver.signIn(main, me.mobile, "secret66");

        Activity screen = search(main, other.user_no);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv);
        // A number matches one user, so exactly one row is expected.
        assertTrue(AppDriver.idleUntil(() -> list.getChildCount() == 1, 10000));
        // The row shows the number after an ID label and a full-width colon.
        assertEquals("ID：" + other.user_no, ((TextView) list.getChildAt(0).findViewById(R.id.id)).getText().toString());

        AppDriver.tapInList(list, list.getChildAt(0).findViewById(R.id.follow));
        assertTrue(AppDriver.idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The checked state may follow the toast, so it is waited for briefly and then asserted.
        AppDriver.idleUntil(() -> ((CheckedTextView) list.getChildAt(0).findViewById(R.id.follow)).isChecked(), 2000);
        assertTrue(((CheckedTextView) list.getChildAt(0).findViewById(R.id.follow)).isChecked());
        // The server must list exactly the user just followed.
        JsonArray follows = ServerClient.get(FeedFixture.API + "v1/user/follows?userId=" + me.user_id)
                .getAsJsonObject("data").getAsJsonArray("result");
        assertEquals(1, follows.size());
        assertEquals(other.user_id, follows.get(0).getAsJsonObject().get("user_id").getAsString());
    }

    @Test
    public void anUnknownNumberFindsNobody() throws Exception {
        Activity main = FeedFixture.launch();
        AppDriver.signIn(main, FeedFixture.member().mobile, "secret66");
        // The test relies on no seeded member having this number.
        search(main, "99999999");
        assertTrue(AppDriver.idleUntil(() -> "没有找到该用户".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }
}
