/*
 * Carries out a pending QQ request inside the host activity through the Tencent SDK. When the
 * request has no content it logs in; otherwise it shares. Every SDK reply comes to this class as
 * the listener, and state tells the stages apart. Login takes two rounds, token and then user
 * info, before loginInfo is delivered; a share finishes on its first reply. The host activity must
 * forward onActivityResult here so the SDK can return results.
 */
package com.zalleren.shortvideo.social.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.social.ShareManager;
import com.zalleren.shortvideo.social.bean.SLoginInfo;
import com.tencent.connect.UserInfo;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class QqShareHandler extends SocialHandler implements IUiListener {

    /**
     * Path of the JPEG written for a bitmap share; the file is deleted in onDestroy.
     */
    private String imagePath;
    /**
     * Set in initSdk, which runs from the SocialHandler constructor before this constructor's
     * body. Neither field has an initializer, so the values set there are not overwritten
     * afterwards.
     */
    private Tencent tencent;

    public QqShareHandler(Activity activity) {
        super(activity);
    }

    @Override
    protected void initSdk() {
        tencent = Tencent.createInstance(ShareManager.qqAppId, activity.getApplicationContext());
        if (current.content == null) {
            login();
        } else {
            shareToQq();
        }
    }

    public void login() {
        // The state is set before calling the SDK, so onComplete can route the reply.
        state = 0x100;
        tencent.login(activity, "all", this);
    }

    public void shareToQq() {
        state = 0x102;
        Bundle params = new Bundle();
        // The type starts as image-only and falls back to default when there is no image. It also
        // switches to default when a target link comes with a title or summary. For example, a
        // bitmap plus targetUrl and title gives the default type with a local image, the link and
        // the title.
        int shareType = QQShare.SHARE_TO_QQ_TYPE_IMAGE;
        if (current.content.imageBitmap != null) {
            imagePath = saveBitmapToCache(current.content.imageBitmap);
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imagePath);
            // With no link of its own, the image URL also serves as the target link.
            if (current.content.targetUrl == null && current.content.imageUrl != null) {
                params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, current.content.imageUrl);
            }
        } else if (current.content.imageUrl != null) {
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, current.content.imageUrl);
            if (current.content.targetUrl == null) {
                params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, current.content.imageUrl);
            }
        } else {
            shareType = QQShare.SHARE_TO_QQ_TYPE_DEFAULT;
        }

        // An explicit targetUrl replaces any target link set from the image URL above.
        if (current.content.targetUrl != null) {
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, current.content.targetUrl);
            if (current.content.title != null) {
                params.putString(QQShare.SHARE_TO_QQ_TITLE, current.content.title);
                shareType = QQShare.SHARE_TO_QQ_TYPE_DEFAULT;
            }
            if (current.content.summary != null) {
                params.putString(QQShare.SHARE_TO_QQ_SUMMARY, current.content.summary);
                shareType = QQShare.SHARE_TO_QQ_TYPE_DEFAULT;
            }
        }
        // Platform 2 sends 1 here; every other platform value sends 2.
        if (current.platform == 2) {
            params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 1);
        } else {
            params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 2);
        }
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, activity.getString(R.string.app_name));
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, shareType);
        tencent.shareToQQ(activity, params, this);
    }

    @Override
    public void onComplete(Object o) {
        // Non-JSON replies and JSON parse failures both end the request with -1001. An unknown
        // state returns without finishing.
        if (o instanceof JSONObject) {
            try {
                switch (state) {
                    case 0x100:
                        state = 0x101;
                        saveLoginToken((JSONObject) o);
                        // The user-info reply comes back to this same listener, and state 0x101
                        // sends it to handleUserInfo.
                        new UserInfo(activity, tencent.getQQToken()).getUserInfo(this);
                        return;

                    case 0x101:
                        handleUserInfo((JSONObject) o);
                        return;

                    case 0x102:
                        finishWithResult(o, 0);
                        return;

                    default:
                        return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        finishWithResult(null, -1001);
    }

    @Override
    public void onError(UiError e) {
        // The SDK's own error code is passed straight to the caller.
        finishWithResult(null, e.errorCode);
    }

    @Override
    public void onCancel() {
        finishWithResult(null, -1002);
    }

    public void saveLoginToken(JSONObject info) throws JSONException {
        loginInfo = new SLoginInfo();
        loginInfo.access_token = info.getString("access_token");
        // The raw string is kept for the SDK, while loginInfo stores an absolute time. For
        // example, "7200" becomes now + 7,200,000 − 60,000 ms. A missing key throws JSONException,
        // which onComplete turns into -1001.
        String expires_in = info.getString("expires_in");
        loginInfo.expires_in = parseExpiresAt(expires_in);
        loginInfo.openid = info.getString("openid");
        tencent.setOpenId(loginInfo.openid);
        tencent.setAccessToken(loginInfo.access_token, expires_in);
    }

    public void handleUserInfo(JSONObject info) throws JSONException {
        if (loginInfo != null) {
            loginInfo.nickname = info.getString("nickname");
            loginInfo.avatar = info.getString("figureurl_qq_2");
            String gender = info.getString("gender");
            // Any gender value other than these two leaves loginInfo.gender unchanged.
            if ("男".equals(gender)) {
                loginInfo.gender = 1;
            } else if ("女".equals(gender)) {
                loginInfo.gender = 2;
            }
        }
        // Without a stored login, the request ends with -1002 instead of delivering a result.
        finishWithResult(loginInfo, loginInfo != null ? 0 : -1002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A login result that arrives under the API request code goes to handleResultData first.
        // Every result then goes to onActivityResultData.
        if (requestCode == com.tencent.connect.common.Constants.REQUEST_API) {
            if (resultCode == com.tencent.connect.common.Constants.REQUEST_LOGIN) {
                Tencent.handleResultData(data, this);
            }
        }
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    @Override
    public void onDestroy() {
        // Removes the cached share image before the base class clears the request.
        if (imagePath != null) {
            new File(imagePath).delete();
        }
        super.onDestroy();
    }

    public static boolean isQqInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.mobileqq");
    }
}
