/*
 * Base for platform handlers hosted by the share activity. The static current field holds the
 * single pending request: platform, content, callback and flag. It is set by start before the
 * activity launches and cleared in onDestroy. The constructor finishes the activity when no
 * request is pending; otherwise it calls initSdk. The callback is taken out of the request before
 * it is invoked, so each request reports at most once. The lifecycle hooks are empty so that
 * subclasses override only what they need.
 */
package com.zalleren.shortvideo.social.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import com.teldalin.astraealib.util.CryptoUtil;
import com.zalleren.shortvideo.social.ShareCallback;
import com.zalleren.shortvideo.social.ShareContent;
import com.zalleren.shortvideo.social.bean.SLoginInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

public abstract class SocialHandler {

    protected Activity activity;
    /**
     * Filled by a subclass during login and delivered as the result data.
     */
    protected SLoginInfo loginInfo;
    /**
     * Stage code whose values each subclass defines for itself.
     */
    protected int state;

    public static void start(int platform, ShareContent content, ShareCallback callback) {
        // A request that is replaced has its bitmap freed, and its callback is dropped without
        // ever being called.
        if (current != null && current.content != null) {
            current.content.recycle();
        }
        current = new ShareRequest(platform, content, callback);
    }

    public static ShareRequest current;

    public SocialHandler(Activity activity) {
        // With no pending request, activity and the SDK are never set up.
        if (current == null) {
            activity.finish();
            return;
        }
        this.activity = activity;
        // Runs before any subclass constructor body or field initializer.
        initSdk();
    }

    protected abstract void initSdk();

    public void deliver(Object data, int errorCode) {
        if (current != null && current.callback != null) {
            ShareCallback callback = current.callback;
            // The callback is cleared before it is called, so later results, even re-entrant ones,
            // are ignored. Unlike finishWithResult, this does not finish the activity.
            current.callback = null;
            callback.onResult(data, errorCode);
        }
    }

    protected void finishWithResult(Object data, int errorCode) {
        if (current != null && current.callback != null) {
            ShareCallback callback = current.callback;
            current.callback = null;
            callback.onResult(data, errorCode);
        }
        // Skips finish when the activity is already finishing, for example after an earlier
        // result.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public void onResume() {

    }

    public void onNewIntent(Intent intent) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onDestroy() {
        if (current != null && current.content != null) {
            current.content.recycle();
        }
        // Once cleared, a handler built without a new start finishes its activity immediately.
        current = null;
    }

    public static class ShareRequest {
        public int platform;
        public ShareContent content;
        public ShareCallback callback;
        /**
         * ShareManager.login sets this to the auth target.
         */
        public int flag;

        public ShareRequest(int platform, ShareContent content, ShareCallback callback) {
            this.platform = platform;
            this.content = content;
            this.callback = callback;
        }
    }

    /**
     * Converts a lifetime in seconds to an absolute time in milliseconds, one minute early. For
     * example, 7200 gives now + 7,200,000 − 60,000.
     */
    public static long expiresAt(long expiresIn) {
        return System.currentTimeMillis()
                + expiresIn * 1000 - 60 * 1000;
    }

    public static long parseExpiresAt(String expiresIn) {
        // A non-numeric string throws NumberFormatException to the caller.
        return expiresAt(Long.parseLong(expiresIn));
    }

    /**
     * Returns the MD5 of the first non-null signature of the package named by appId. If that
     * package is not found, it returns "".
     */
    public static String getAppSignatureHash(Context context, String appId) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(appId, PackageManager.GET_SIGNATURES);
            for (int i = 0; i < packageInfo.signatures.length; i++) {
                byte[] signature = packageInfo.signatures[i].toByteArray();
                if (signature != null) {
                    return CryptoUtil.md5Bytes(signature);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }

    /**
     * Any exception, not only NameNotFoundException, counts as not installed.
     */
    public static boolean isAppInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to a cache folder on external storage, naming it by
     * the current time in hex (255 ms gives "ff.jpeg"). It returns the path, or null on any
     * failure.
     */
    public static String saveBitmapToCache(Bitmap bitmap) {
        try {
            String bitmapFilePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/examplecorp/cache/";
            File dir = new File(bitmapFilePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            bitmapFilePath = String.format(Locale.ROOT, "%s%x.jpeg",
                    bitmapFilePath, System.currentTimeMillis());
            File imagePath = new File(bitmapFilePath);
            FileOutputStream fos = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            return bitmapFilePath;
        } catch (Exception e) {
            return null;
        }
    }
}
