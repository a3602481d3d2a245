/*
 * Stand-in for RongCloud's push module (io.rong.push). No push service is reached, so the
 * third-party push configuration the app registers (MiPush) goes nowhere.
 */
package io.rong.push;

import android.content.Context;

public class RongPushClient {

    public static void registerMiPush(Context context, String appId, String appKey) {
    }
}
