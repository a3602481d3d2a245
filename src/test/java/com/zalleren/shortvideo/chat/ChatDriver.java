package com.zalleren.shortvideo.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalin.astraealib.util.CryptoUtil;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.MainActivity;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.im.RongImManager;
import com.zalleren.shortvideo.model.entity.UserInfo;

import io.rong.imlib.RongIMClient;

import org.robolectric.RuntimeEnvironment;

/** Chat tests' steps: signing in from the launcher, peers on the server, opened conversations. */
final class ChatDriver {

    private ChatDriver() {
    }

    /** Launches the app, signs in a new account with this mobile, and waits for chat to connect. */
    static MainActivity signIn(String mobile) throws Exception {
        MainActivity main = (MainActivity) AppDriver.launch();
        AppDriver.idleUntil(AppDriver::hasSession, 10000);
        UserInfo user = new Gson().fromJson(ServerClient.registerAccount(mobile, CryptoUtil.md5String("secret66")), UserInfo.class);
        // a profile as its completion leaves it: a name and an avatar
        user.nickname = "me" + mobile;
        user.avatar = "me" + mobile + ".jpg";
        JsonObject update = new JsonObject();
        update.addProperty("nickname", user.nickname);
        update.addProperty("avatar", user.avatar);
        ServerClient.post("http://api.videoapp.example/v1/user/info/update", update, user.user_id);
        // as the register screen signs in: the account, then the session's setup
        AccountManager.login(user, false);
        AccountManager.clearSession();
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

    /** Registers another user on the server with a name and an avatar key; returns its id. */
    static String peer(String mobile, String nickname, String avatar) throws Exception {
        String id = ServerClient.registerAccount(mobile, CryptoUtil.md5String("secret66")).get("user_id").getAsString();
        JsonObject update = new JsonObject();
        update.addProperty("nickname", nickname);
        update.addProperty("avatar", avatar);
        ServerClient.post("http://api.videoapp.example/v1/user/info/update", update, id);
        return id;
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
