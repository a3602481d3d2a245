package com.zalleren.shortvideo.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.MainActivity;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.feed.FeedFixture;
import com.zalleren.shortvideo.im.RongImManager;
import com.zalleren.shortvideo.model.entity.UserInfo;

import io.rong.imlib.RongIMClient;

import org.robolectric.RuntimeEnvironment;

/** Chat tests' steps: signing in from the launcher, peers on the server, opened conversations. */
public final class ChatDriver {

    private ChatDriver() {
    }

    /** Launches the app, signs in a new account with this mobile through the login screen, and waits for chat to connect. */
    static MainActivity signIn(String mobile) throws Exception {
        MainActivity main = (MainActivity) AppDriver.launch();
        // a profile as its completion leaves it: a name and an avatar
        UserInfo user = ServerClient.member(mobile, "nickname", "me" + mobile, "avatar", "me" + mobile + ".jpg");
        AppDriver.signIn(main, mobile, "secret66");
        if (!AppDriver.idleUntil(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED
                && user.user_id.equals(RongIMClient.getInstance().getCurrentUserId()), 10000)) {
            throw new AssertionError("chat did not connect for " + user.user_id + ": "
                    + RongIMClient.getInstance().getCurrentConnectionStatus() + " " + RongIMClient.getInstance().getCurrentUserId()
                    + " guest " + AccountManager.isGuest());
        }
        return main;
    }

    /** A fresh guest session, with none of the chat's users known from another test. */
    static void backToGuest() {
        AppDriver.backToGuest();
        RongImManager.knownUsers.clear();
    }

    /** Registers another user on the server with a name, an avatar key and a moment ("by " and the name); returns its id. */
    static String peer(String mobile, String nickname, String avatar) throws Exception {
        UserInfo peer = ServerClient.member(mobile, "nickname", nickname, "avatar", avatar);
        FeedFixture.moment(peer, "by " + nickname, null);
        return peer.user_id;
    }

    /** Opens the chat with a peer as a user does: the peer's moment in the home feed, its author's page, the chat entry. */
    public static Activity openChat(Activity main, String nickname) throws Exception {
        Activity page = FeedFixture.authorsPage(main, "by " + nickname);
        AppDriver.click(page.findViewById(R.id.bottom_bar).findViewById(R.id.chat));
        return followConversation();
    }

    /** Starts the screen that the chat kit's conversation link asks for, as the system would. */
    static Activity followConversation() throws Exception {
        Activity conversation = AppDriver.followNextActivity(10000);
        if (conversation == null) {
            throw new AssertionError("no conversation opened");
        }
        return conversation;
    }

    /** The view in the tree under root whose text is this, or null. */
    static View withText(View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
