/*
 * Stand-in for RongCloud's push module (io.rong.push), which no registry serves. It keeps the
 * third-party push configuration the app registers; MiPush is used only on Xiaomi devices, as on
 * a phone, and no push service is reached.
 */
package io.rong.push;

import android.content.Context;
import android.os.Build;

public class RongPushClient {

    private static String miPushAppId;
    private static String miPushAppKey;
    private static boolean miPushEnabled;

    public static synchronized void registerMiPush(Context context, String appId, String appKey) {
        miPushAppId = appId;
        miPushAppKey = appKey;
        miPushEnabled = "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static synchronized boolean isMiPushEnabled() {
        return miPushEnabled;
    }

    public static synchronized String getMiPushAppId() {
        return miPushAppId;
    }

    public static synchronized String getMiPushAppKey() {
        return miPushAppKey;
    }
}
