package com.teldalin.astraealib.util;

import android.content.Context;

/**
 * Values kept for the signed-in user and the device, in the preferences file "pref_user".
 */
public final class UserPrefs {

    private static final String DOMAIN = "pref_user";

    private UserPrefs() {
    }

    public static boolean hasKickedOff(Context context) {
        return PrefsUtil.getBoolean2(context, DOMAIN, "kicked_off", false);
    }

    public static void setKickedOff(Context context, boolean kickedOff) {
        PrefsUtil.putBoolean2(context, DOMAIN, "kicked_off", kickedOff);
    }

    public static String getLastUserId(Context context, String defaultValue) {
        return PrefsUtil.getString2(context, DOMAIN, "last_user_id", defaultValue);
    }

    public static void setLastUserId(Context context, String userId) {
        PrefsUtil.putString2(context, DOMAIN, "last_user_id", userId);
    }

    public static String getGuestUserId(Context context) {
        return PrefsUtil.getString2(context, DOMAIN, "guest_user_id", null);
    }

    public static void setGuestUserId(Context context, String userId) {
        PrefsUtil.putString2(context, DOMAIN, "guest_user_id", userId);
    }

    public static int getNewFansCount(Context context, String userId) {
        return PrefsUtil.getInt2(context, DOMAIN, "new_fans_" + userId, 0);
    }

    public static void setNewFansCount(Context context, String userId, int count) {
        PrefsUtil.putInt2(context, DOMAIN, "new_fans_" + userId, count);
    }

    public static String getAgoraToken(Context context, String userId) {
        return PrefsUtil.getString2(context, DOMAIN, "agora_token_" + userId, null);
    }

    public static void setAgoraToken(Context context, String userId, String token) {
        PrefsUtil.putString2(context, DOMAIN, "agora_token_" + userId, token);
    }

    public static boolean isShowCallPrompt(Context context) {
        return PrefsUtil.getBoolean2(context, DOMAIN, "show_call_prompt", true);
    }

    public static void setShowCallPrompt(Context context, boolean show) {
        PrefsUtil.putBoolean2(context, DOMAIN, "show_call_prompt", show);
    }

    public static boolean hasXdPrompted(Context context) {
        return PrefsUtil.getBoolean2(context, DOMAIN, "xd_prompted", false);
    }

    public static void setXdPrompted(Context context, boolean prompted) {
        PrefsUtil.putBoolean2(context, DOMAIN, "xd_prompted", prompted);
    }

    public static String getString(Context context, String key) {
        return PrefsUtil.getString2(context, DOMAIN, key, null);
    }

    public static void putString(Context context, String key, String value) {
        PrefsUtil.putString2(context, DOMAIN, key, value);
    }
}
