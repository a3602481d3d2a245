/*
 * Runs one WeChat login or share request for the hosting activity, chosen by whether the pending
 * request carries share content. Login sends an auth request, receives the code through
 * onNewIntent and onResp, exchanges it for a token over HTTP and then fetches the profile,
 * finishing with an SLoginInfo. Sharing builds a WeChat message on a background AsyncTask and
 * sends it, and the reply again arrives through onResp. The inherited state field tracks whether a
 * WeChat reply arrived between resumes, and onDestroy cancels any pending request, task and SDK
 * attachment.
 */
package com.zalleren.shortvideo.social.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.teldalin.astraealib.callback.ItemCallback;
import com.zalleren.shortvideo.api.RetrofitClient;
import com.zalleren.shortvideo.social.ShareContent;
import com.zalleren.shortvideo.social.ShareManager;
import com.zalleren.shortvideo.social.SocialApiService;
import com.zalleren.shortvideo.social.bean.SLoginInfo;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public final class WeChatAuthHandler extends SocialHandler implements IWXAPIEventHandler {
    private SocialApiService apiService;
    private IWXAPI wxApi;
    /**
     * Token data from the first HTTP call; requestUserInfo reads its token and openid and adds the
     * profile fields before it is delivered.
     */
    private SLoginInfo loginInfo;
    /**
     * At most one request is in flight: each new request cancels the previous one first, and both
     * callbacks clear this field when they finish.
     */
    private Subscription subscription;
    private AsyncTask shareTask;

    public WeChatAuthHandler(Activity activity) {
        super(activity);
    }

    /**
     * Creates the HTTP service and registers the app with the WeChat SDK before choosing the mode,
     * so both paths can send requests; no content means login, otherwise share.
     */
    @Override
    protected void initSdk() {
        apiService = RetrofitClient.getInstance().createService(SocialApiService.class);
        wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), ShareManager.wechatAppId);
        wxApi.registerApp(ShareManager.wechatAppId);
        if (current.content == null) {
            sendAuthRequest();
        } else {
            shareMessage();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The SDK parses the returned intent and calls back onReq or onResp on this handler.
        // Android pauses the activity before delivering a new intent, so onResp runs before the
        // following onResume.
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Zero is the success code; success splits into an auth reply, which still needs the token
        // exchange, and any other reply, which is delivered at once.
        if (baseResp.errCode == 0) {
            if (baseResp instanceof SendAuth.Resp) {
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                // Exchanges the one-time code from the auth reply, together with the app id and
                // secret, for an access token.
                String url = "https://api.weixin.qq.com/sns/oauth2/access_token"
                        + "?appid=" + ShareManager.wechatAppId
                        + "&secret=" + ShareManager.wechatAppSecret
                        + "&code=" + resp.code
                        + "&grant_type=authorization_code";
                // Drops any earlier request still running so its callback cannot overwrite
                // loginInfo or finish a second time.
                cancelSubscription();
                subscription = apiService.fetchLoginInfo(url)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ItemCallback<SLoginInfo>() {
                            @Override
                            public void onResult(SLoginInfo result, int errCode) {
                                subscription = null;
                                // A missing openid means the token reply carried no user, so it
                                // counts as failure even when a body arrived.
                                if (result == null || result.openid == null) {
                                    finishWithResult(result, -1001);
                                } else {
                                    // Replaces the relative expires_in with whatever expiresAt
                                    // derives from it before the info is stored.
                                    result.expires_in = expiresAt(result.expires_in);
                                    loginInfo = result;
                                    requestUserInfo();
                                }
                            }
                        });
            } else {
                // For example a share reply: the raw response is passed on with code 0.
                finishWithResult(baseResp, 0);
            }
        } else {
            // -1002: cancelled by the user, -1001: failed
            baseResp.errCode = (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL
                    ? -1002
                    : -1001);
            finishWithResult(null, baseResp.errCode);
        }
        // Clearing state marks that a reply arrived, so the next onResume re-arms instead of
        // reporting a cancel. It runs even while the token request is still pending.
        state = 0;
    }

    public void sendAuthRequest() {
        // Marks the auth request as sent; the first onResume then moves state on to 259.
        state = 256;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat echoes this value back in the auth reply.
        req.state = "wxauth";
        wxApi.sendReq(req);
    }

    public void shareMessage() {
        // Marks a share as sent; like 256 it is replaced by 259 on the next onResume.
        state = 258;
        shareTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                // execute is called with a Void[] array, so the cast of the varargs array holds.
                return shareInBackground((Void[]) objects);
            }

            protected Void shareInBackground(Void... voids) {
                // current may have been cleared by the time the task runs; then nothing is sent.
                if (current != null) {
                    ShareContent shareContent = current.content;
                    try {
                        WXMediaMessage message = new WXMediaMessage();

                        // Title is cut to 512 characters and summary to 1024; null passes through
                        // unchanged.
                        message.title = (shareContent.title != null && shareContent.title.length() > 512
                                ? shareContent.title.substring(0, 512) : shareContent.title);
                        message.description = (shareContent.summary != null && shareContent.summary.length() > 1024
                                ? shareContent.summary.substring(0, 1024) : shareContent.summary);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // target 3 shares to a chat, every other target to the timeline
                        req.scene = (current.platform != 3
                                ? SendMessageToWX.Req.WXSceneTimeline
                                : SendMessageToWX.Req.WXSceneSession);
                        req.message = message;

                        // Content decides the message type in this order: web page with optional
                        // thumbnail, bitmap image, downloaded image, plain text. With none of
                        // these the share is dropped without sending.
                        if (shareContent.targetUrl != null) {
                            // An in-memory bitmap wins over an image URL for the thumbnail.
                            if (shareContent.imageBitmap != null) {
                                setThumbFromBitmap(message, shareContent.imageBitmap);
                            } else if (shareContent.imageUrl != null) {
                                setThumbFromUrl(message, shareContent.imageUrl);
                            }
                            message.mediaObject = new WXWebpageObject(shareContent.targetUrl);
                        } else if (shareContent.imageBitmap != null) {
                            WXImageObject wxImage = new WXImageObject(shareContent.imageBitmap);
                            message.mediaObject = wxImage;
                        } else if (shareContent.imageUrl != null) {
                            // The image is downloaded here on the task's thread; any network or
                            // decode error falls into the catch and the message is not sent.
                            URL url = new URL(shareContent.imageUrl);
                            Bitmap bitmap = BitmapFactory.decodeStream(url.openStream());
                            WXImageObject wxImage = new WXImageObject(bitmap);
                            message.mediaObject = wxImage;
                        } else if (shareContent.summary != null) {
                            WXTextObject wxText = new WXTextObject(shareContent.summary);
                            message.mediaObject = wxText;
                        } else {
                            // Returning inside try still runs the finally block, so the content is
                            // recycled on this path too.
                            return null;
                        }

                        // onDestroy may have detached and cleared wxApi while the task ran.
                        if (wxApi != null) {
                            wxApi.sendReq(req);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on every path past the null check, sent or not, so shareContent
                        // must not be used after this task.
                        shareContent.recycle();
                    }
                }

                return null;
            }

            // Downloads and scales a thumbnail; any failure is only logged and the web page is
            // sent without one.
            private void setThumbFromUrl(WXMediaMessage message, String imageUrl) {
                try {
                    URL url = new URL(imageUrl);
                    InputStream stream = url.openStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    stream.close();
                    Bitmap thumbnail = scaleThumbnail(bitmap);
                    message.setThumbImage(thumbnail);
                    // The scaled bitmap is recycled right after setThumbImage, so nothing may use
                    // that Bitmap object afterwards.
                    thumbnail.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // scaleThumbnail recycles its input when it scales and this method recycles the
            // result, so the caller's bitmap ends up recycled in both cases.
            private void setThumbFromBitmap(WXMediaMessage message, Bitmap bitmap) {
                Bitmap thumbnail = scaleThumbnail(bitmap);
                message.setThumbImage(thumbnail);
                thumbnail.recycle();
            }
        }.execute(new Void[0]);
    }

    /**
     * Second login step: uses the stored token and openid to fetch the profile, then finishes with
     * the completed loginInfo.
     */
    public void requestUserInfo() {
        cancelSubscription();
        String url = "https://api.weixin.qq.com/sns/userinfo"
                + "?access_token=" + loginInfo.access_token
                + "&openid=" + loginInfo.openid;
        subscription = apiService.fetchParams(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ItemCallback<Map>() {
                    @Override
                    public void onResult(Map result, int errCode) {
                        subscription = null;
                        if (result != null) {
                            // Maps the profile keys nickname, headimgurl and sex onto loginInfo;
                            // sex is read as a Double, the number type the map holds, and
                            // truncated to int.
                            loginInfo.nickname = (String) result.get("nickname");
                            loginInfo.avatar = (String) result.get("headimgurl");
                            loginInfo.gender = ((Double) result.get("sex")).intValue();
                            finishWithResult(loginInfo, 0);
                        } else {
                            // On failure loginInfo still carries the token fields but no profile,
                            // and is delivered with -1001.
                            finishWithResult(loginInfo, -1001);
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Trace for login: the first resume turns 256 into 259; WeChat opens and the activity
        // pauses; on return either onResp has set 0, so this resume sets 259 again, or no reply
        // came, state is still 259, and the request is finished as cancelled.
        if (state == 259) {
            // Resumed again without a response from WeChat: treat it as cancelled
            finishWithResult(null, -1002);
        } else {
            state = 259;
        }
    }

    @Override
    public void onDestroy() {
        // Stops the HTTP callback and the share task so neither touches the handler or SDK after
        // teardown, then releases the SDK before the base class cleans up.
        cancelSubscription();

        if (wxApi != null) {
            wxApi.detach();
            wxApi = null;
        }

        if (shareTask != null) {
            // true interrupts the task's thread, which may be blocked in an image download.
            shareTask.cancel(true);
            shareTask = null;
        }

        super.onDestroy();
    }

    /**
     * Unsubscribing stops the callback from running; the field itself is cleared only by the
     * callbacks.
     */
    private void cancelSubscription() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Checks for WeChat by its Android package name.
     */
    public static boolean isWeChatInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.mm");
    }

    /**
     * Shrinks a bitmap to at most 32768 pixels while keeping its aspect ratio, using the square
     * root of the area ratio as the scale on each side. Example: 512x512 is 262144 pixels, the
     * scale is sqrt(0.125) = 0.354, giving about 181x181 = 32761 pixels. Smaller bitmaps are
     * returned unchanged.
     */
    public static Bitmap scaleThumbnail(Bitmap bitmap) {
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        int maxSize = 128 * 256; // at most 32768 pixels
        if (bmpWidth * bmpHeight > maxSize) {
            float scale = (float) Math.sqrt((float) maxSize / (bmpWidth * bmpHeight));
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            Bitmap thumbnail = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true);
            // The input is recycled once a scaled copy exists, so callers must use only the
            // returned bitmap.
            bitmap.recycle();
            bitmap = thumbnail;
        }
        return bitmap;
    }
}
