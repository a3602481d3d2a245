/*
 * Checks comments on the moment details screen: loading a seeded comment, posting one, replying to
 * another user's comment and deleting one's own. The row helper finds a comment row by its text
 * and write fills and sends the comment dialog. comments reads the server's first page so that the
 * test can check what was actually stored. Another member seeds a comment through ServerClient
 * before the app is launched.
 */
package com.zalleren.shortvideo.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.model.entity.MomentInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.feed.views.MomentDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MomentDetailsTest {

    @After
    public void closeApp() {
        AppDriver.closeAll();
    }

    private static JsonArray comments(MomentInfo moment) throws Exception {
        // Asks for the first page of up to 20 comments; since=-1 is passed as the query starts it.
        return ServerClient.get(FeedFixture.API + "v1/comment/list?since=-1&pageSize=20&momentId=" + moment.moment_id)
                .getAsJsonObject("data").getAsJsonArray("result");
    }

    /** The comment row whose text contains text, or null. */
    private static View row(RecyclerView list, String text) {
        // Only attached child views are scanned, so a row scrolled out of view is reported as
        // absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = (TextView) list.getChildAt(i).findViewById(R.id.tv_content);
            if (content != null && content.getText().toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Writes text in the comment dialog and sends it with its button, or with the keyboard's send key. */
    private static void write(MomentDetailsActivity screen, String text, boolean sendKey) {
        // The dialog fragment tagged CommentEdit is added asynchronously after the tap that opens
        // it, hence the wait before looking it up.
        AppDriver.idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("CommentEdit") != null, 5000);
        DialogFragment input = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("CommentEdit");
        EditText edit = (EditText) input.getDialog().findViewById(R.id.comment_edit);
        edit.setText(text);
        if (sendKey) {
            // Passing IME_ACTION_SEND reaches the same listener the soft keyboard's send key would
            // call.
            edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        } else {
            AppDriver.click(input.getDialog().findViewById(R.id.comment_send));
        }
    }

    @Test
    public void commentsPageInAndOwnCommentsArePostedRepliedAndDeleted() throws Exception {
        UserInfo author = FeedFixture.member();
        UserInfo other = FeedFixture.member();
        UserInfo me = FeedFixture.member();
        MomentInfo moment = FeedFixture.moment(author, "trip " + author.user_id, null);
        JsonObject comment = new JsonObject();
        comment.addProperty("moment_id", moment.moment_id);
        comment.addProperty("content", "first!");
        // This comment is posted by a different user, so it is someone else's to reply to.
        ServerClient.post(FeedFixture.API + "v1/comment/post", comment, other.user_id);
        Activity main = FeedFixture.launch();
        AppDriver.signIn(main, me.mobile, "secret66");

        MomentDetailsActivity screen = FeedFixture.openFromHome(main, moment.content);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv);
        assertTrue(AppDriver.idleUntil(() -> row(list, "first!") != null, 10000));

        AppDriver.click(screen.findViewById(R.id.ll_editComment));
        write(screen, "nice one", false);
        assertTrue(AppDriver.idleUntil(() -> row(list, "nice one") != null, 10000));

        // Tapping the other user's nickname starts a reply addressed to them.
        AppDriver.tapInList(list, row(list, "first!").findViewById(R.id.tv_nickname));
        write(screen, "thanks", true);
        assertTrue(AppDriver.idleUntil(() -> row(list, "thanks") != null, 10000));
        // The test reads index 0 of the server's list as the reply just posted.
        JsonObject reply = comments(moment).get(0).getAsJsonObject();
        assertEquals("thanks", reply.get("content").getAsString());
        // des_user_id must name the author of the comment replied to.
        assertEquals(other.user_id, reply.get("des_user_id").getAsString());

        AppDriver.tapInList(list, row(list, "nice one").findViewById(R.id.tv_del));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Deleting asks for confirmation first; the positive button confirms it.
        AppDriver.click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(AppDriver.idleUntil(() -> row(list, "nice one") == null, 10000));
        // Two comments remain: first! and the reply thanks.
        assertEquals(2, comments(moment).size());
    }
}
