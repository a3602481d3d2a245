/*
 * Stand-in for the QQ Open SDK: the profile call of a QQ session. The profile lives on QQ's
 * servers, which are not reached here: a session without a valid token is answered "not logged in",
 * any other as a network failure.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (token == null || !token.isSessionValid()) {
            listener.onError(new UiError(100030, "not logged in", null));
        } else {
            listener.onError(new UiError(-2, "QQ server not reachable", null));
        }
    }
}
