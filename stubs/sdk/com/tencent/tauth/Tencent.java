/*
 * Stand-in for the QQ Open SDK: the entry point for QQ login and sharing. Both need the QQ app;
 * without it they answer "not installed", and with it the user is taken to be back without
 * finishing, which the SDK reports as a cancel.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    /** Error code answered when the QQ app is missing. */
    public static final int ERROR_NOT_INSTALLED = -6;
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final Context context;
    private final QQToken token;

    private Tencent(String appId, Context context) {
        this.context = context;
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        return answerWithoutQq(activity, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerWithoutQq(activity, listener);
    }

    private int answerWithoutQq(Activity activity, IUiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed", null));
            return ERROR_NOT_INSTALLED;
        }
        listener.onCancel();
        return 0;
    }

    public QQToken getQQToken() {
        return token;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    /** Reads the JSON answer QQ puts in a result intent; no intent or no answer is a cancel. */
    public static void handleResultData(Intent data, IUiListener listener) {
        String response = data == null ? null : data.getStringExtra(Constants.KEY_RESPONSE);
        if (response == null) {
            listener.onCancel();
            return;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response", response));
        }
    }

    /** Handles a result meant for the SDK; returns false when the request code is not its own. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
                                               IUiListener listener) {
        if (requestCode != Constants.REQUEST_LOGIN && requestCode != Constants.REQUEST_API
                && requestCode != Constants.REQUEST_QQ_SHARE) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            handleResultData(data, listener);
        }
        return true;
    }
}
