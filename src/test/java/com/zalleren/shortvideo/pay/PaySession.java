package com.zalleren.shortvideo.pay;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.model.entity.UserInfo;

import io.rong.imlib.RongIMClient;

import java.io.IOException;

/** Test helper: accounts on the server, a balance credited as a finished recharge would, sign-in. */
final class PaySession {

    static final String API = "http://api.videoapp.example/";

    private PaySession() {
    }

    /** A registered account with its profile completed (nickname and avatar), as sign-up ends. */
    static UserInfo account(String mobile) throws IOException {
        return ServerClient.member(mobile, "nickname", "u" + mobile, "avatar", "avatar/" + mobile + ".jpg");
    }

    /** The user as the server has it now. */
    static UserInfo fetch(UserInfo user) throws IOException {
        JsonObject answer = ServerClient.post(API + "v1/user/info", new JsonObject(), user.user_id);
        return new Gson().fromJson(answer.getAsJsonObject("data").get("result"), UserInfo.class);
    }

    /** Starts the app, signs the user in through the login screen and waits for the chat connection. */
    static void launchSignedIn(UserInfo user) throws Exception {
        AppDriver.signIn(AppDriver.launch(), user.mobile, "secret66");
        if (!AppDriver.idleUntil(() -> user.user_id.equals(RongIMClient.getInstance().getCurrentUserId()), 10000)) {
            throw new AssertionError("sign-in did not complete");
        }
    }
}
