/*
 * Static getters and setters for app-wide values. Each one reads or writes a single key in the
 * "pref_core" preferences file through PrefsUtil. Coordinates are stored as strings and parsed
 * back as doubles. When a key is unset, the device id comes back null, the local IP empty, ints 0
 * and flags false.
 */
package com.teldalin.astraealib.util;

import android.content.Context;

public abstract class AppPrefs {

    /**
     * Name of the preferences file that every accessor here shares. Renaming it leaves earlier
     * stored values unreachable.
     */
    private static final String PREF_CORE = "pref_core";
    // 设备ID
    private static final String DEVICE_ID = "deviceId";
    // 当前的经纬度
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    // 当前登录的IP
    private static final String LOCAL_IP = "local_ip";
    // 当前登录用户的App主题样式
    private static final String APP_THEME = "appTheme";
    // 当前登录用户是否为管理员
    private static final String SUPER_USER = "superUser";
    // Debug开关
    private static final String DEBUG_MODE = "debugMode";
    private static final String LOG_CAT = "logcat";
    // 域名索引
    private static final String DOMAIN_INDEX = "domainIndex";

    /**
     * Returns null until setDeviceId has stored a value.
     */
    public static String getDeviceId(Context context) {
        return PrefsUtil.getString2(context, PREF_CORE, DEVICE_ID, null);
    }

    public static void setDeviceId(Context context, String deviceId) {
        PrefsUtil.putString2(context, PREF_CORE, DEVICE_ID, deviceId);
    }

    /**
     * Storing the coordinate as text lets the full double round-trip. An unset key parses "0" to
     * 0.0, and a stored non-numeric string would throw NumberFormatException.
     */
    public static double getLatitude(Context context) {
        return Double.valueOf(PrefsUtil.getString2(context, PREF_CORE, LATITUDE, "0"));
    }

    public static void setLatitude(Context context, double latitude) {
        PrefsUtil.putString2(context, PREF_CORE, LATITUDE, String.valueOf(latitude));
    }

    public static double getLongitude(Context context) {
        // "" + 0 is the string "0", the same default that latitude uses.
        return Double.valueOf(PrefsUtil.getString2(context, PREF_CORE, LONGITUDE, "" + 0));
    }

    public static void setLongitude(Context context, double longitude) {
        PrefsUtil.putString2(context, PREF_CORE, LONGITUDE, String.valueOf(longitude));
    }

    public static void setLocalIp(Context context, String localIp) {
        PrefsUtil.putString2(context, PREF_CORE, LOCAL_IP, localIp);
    }

    public static String getLocalIp(Context context) {
        return PrefsUtil.getString2(context, PREF_CORE, LOCAL_IP, "");
    }

    /**
     * The theme is stored as a plain int, and 0 is returned when none was set.
     */
    public static void setAppTheme(Context context, int appTheme) {
        PrefsUtil.putInt2(context, PREF_CORE, APP_THEME, appTheme);
    }

    public static int getAppTheme(Context context) {
        return PrefsUtil.getInt2(context, PREF_CORE, APP_THEME, 0);
    }

    public static boolean isDebugMode(Context context) {
        return PrefsUtil.getBoolean2(context, PREF_CORE, DEBUG_MODE, false);
    }

    public static void setDebugMode(Context context, boolean debugMode) {
        PrefsUtil.putBoolean2(context, PREF_CORE, DEBUG_MODE, debugMode);
    }

    /**
     * The domain index defaults to 0 when it was never stored.
     */
    public static int getDomainIndex(Context context) {
        return PrefsUtil.getInt2(context, PREF_CORE, DOMAIN_INDEX, 0);
    }

    public static void setDomainIndex(Context context, int domainIndex) {
        PrefsUtil.putInt2(context, PREF_CORE, DOMAIN_INDEX, domainIndex);
    }

    public static boolean isSuperUser(Context context) {
        return PrefsUtil.getBoolean2(context, PREF_CORE, SUPER_USER, false);
    }

    public static void setSuperUser(Context context, boolean isSuperUser) {
        PrefsUtil.putBoolean2(context, PREF_CORE, SUPER_USER, isSuperUser);
    }

    public static boolean isLogcatEnabled(Context context) {
        return PrefsUtil.getBoolean2(context, PREF_CORE, LOG_CAT, false);
    }

    public static void setLogcat(Context context, boolean enabled) {
        PrefsUtil.putBoolean2(context, PREF_CORE, LOG_CAT, enabled);
    }

}
