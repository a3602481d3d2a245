package com.zalleren.shortvideo.pay;

import android.app.Activity;

import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.feed.FeedFixture;
import com.zalleren.shortvideo.model.entity.UserInfo;

import io.rong.imlib.RongIMClient;

import java.io.IOException;

/** Test helper: accounts on the server, sign-in. */
final class PaySession {

    /**
     * The app's API host, as the test server answers it.
     */
    static final String API = "http://api.videoapp.example/";

    private PaySession() {
    }

    /** A registered account with its profile completed (nickname and avatar), as sign-up ends. */
    static UserInfo account(String mobile) throws IOException {
        // Every account's nickname is "u" plus its mobile, and its avatar path is built from the
        // mobile too.
        return ServerClient.member(mobile, "nickname", "u" + mobile, "avatar", "avatar/" + mobile + ".jpg");
    }

    /** An account with a moment in the home feed ("by " and its name), whose page opens a chat with it. */
    static UserInfo host(String mobile) throws Exception {
        UserInfo host = account(mobile);
        // The moment's content, "by " and the nickname, is how the chat helper finds this
        // account's page.
        FeedFixture.moment(host, "by " + host.nickname, null);
        return host;
    }

    /** Starts the app, signs the user in through the login screen and waits for the chat connection. */
    static Activity launchSignedIn(UserInfo user) throws Exception {
        Activity main = AppDriver.launch();
        AppDriver.signIn(main, user.mobile, "secret66");
        // Signed in means the chat client reports this user as current. Anything else after 10 s
        // fails the test here rather than later.
        if (!AppDriver.idleUntil(() -> user.user_id.equals(RongIMClient.getInstance().getCurrentUserId()), 10000)) {
            throw new AssertionError("sign-in did not complete");
        }
        return main;
    }
}
