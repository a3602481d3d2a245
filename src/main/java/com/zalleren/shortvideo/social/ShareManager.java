/*
 * Entry point for sharing and sign-in. It checks that the needed client app is installed, fills in
 * default text, and records the request in SocialHandler.current. It then launches shareActivity,
 * whose platform handler carries the request out and reports back through the callback.
 * SocialHandler.start must run before the activity starts, because a handler built while no
 * request is pending finishes its activity at once.
 */
package com.zalleren.shortvideo.social;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldalin.astraealib.util.ToastUtils;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.social.share.QqShareHandler;
import com.zalleren.shortvideo.social.share.SocialHandler;
import com.zalleren.shortvideo.social.share.WeChatAuthHandler;
import com.zalleren.shortvideo.social.ui.SocialActivity;

public abstract class ShareManager {

    /**
     * Activity launched for every share or login request; it can be replaced before calling share
     * or login.
     */
    public static Class<? extends Activity> shareActivity = SocialActivity.class;

    /**
     * These stay empty until the host app assigns them; QqShareHandler reads qqAppId when it
     * creates its SDK instance.
     */
    public static String qqAppId = "";
    public static String weiboAppId = "";
    public static String wechatAppId = "";
    public static String wechatAppSecret = "";
    public static String weiboRedirectUrl = "";
    public static String weiboScope = "";
    /** Appended to a Weibo status after the link. */
    public static String suffix = "";

    public static final String[] shareTypeCodes = new String[]{
            "01",
            "02",
            "03",
    };

    public static final String[] shareTypeCodePairs = new String[]{
            "01", "01",
            "02", "02",
            "03", "03",
    };

    /**
     * Codes 1 and 2 need the QQ client, 3 and 4 need WeChat, and 5 needs no check. Any other code
     * returns without calling the callback or recycling the content.
     */
    public static void share(Activity context, int platform, ShareContent content, ShareCallback callback) {
        switch (platform) {
            default:
                return;

            case 1:
            case 2: // tencent
                if (!QqShareHandler.isQqInstalled(context)) {
                    ToastUtils.showToast(context, "分享失败,未安装QQ客户端", Toast.LENGTH_LONG);
                    // The bitmap is freed here because no handler will ever own this request.
                    content.recycle();
                    notifyShareFailed(callback);
                    return;
                }
                break;

            case 3:
            case 4:
                if (!WeChatAuthHandler.isWeChatInstalled(context)) {
                    ToastUtils.showToast(context, "分享失败,未安装微信客户端", Toast.LENGTH_LONG);
                    content.recycle();
                    notifyShareFailed(callback);
                    return;
                }
                break;

            case 5:
                break;
        }
        // The summary default applies only when a title was given. For example, an empty title
        // with a null summary gets the slogan as its title, and the summary stays null.
        if (TextUtils.isEmpty(content.title)) {
            content.title = context.getString(R.string.app_slogan);
        } else if (TextUtils.isEmpty(content.summary)) {
            content.summary = context.getString(R.string.share_summary);
        }
        // This must run before startActivity, since the handler built inside the activity reads
        // SocialHandler.current.
        SocialHandler.start(platform, content, callback);
        context.overridePendingTransition(0, 0);
        context.startActivity(new Intent(context, shareActivity));
    }

    /**
     * Sign-in with a platform account: 0 QQ, 1 WeChat, 2 Weibo. The request carries no content,
     * which is what makes the host activity log in instead of sharing.
     */
    public static void login(Activity context, int authTarget, ShareCallback callback) {
        // Weibo (2) has no install check. The login codes 0 to 2 differ from the share platform
        // codes used in share.
        if ((authTarget == 0 && !QqShareHandler.isQqInstalled(context))
                || (authTarget == 1 && !WeChatAuthHandler.isWeChatInstalled(context))) {
            ToastUtils.showToast(context, authTarget == 0 ? "登录失败,未安装QQ客户端"
                    : "登录失败,未安装微信客户端", Toast.LENGTH_LONG);
            notifyShareFailed(callback);
            return;
        }
        // A null content is what makes QqShareHandler.initSdk log in instead of sharing.
        SocialHandler.start(authTarget, null, callback);
        // The flag is set after start, because start replaces current with a new request.
        SocialHandler.current.flag = authTarget;
        context.startActivity(new Intent(context, shareActivity));
    }

    /**
     * The shown handlers also report -1002 when the user cancels or no login info exists.
     */
    protected static void notifyShareFailed(ShareCallback callback) {
        if (callback != null) {
            callback.onResult(null, -1002);
        }
    }
}
