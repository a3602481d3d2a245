/*
 * Thin static wrappers over SharedPreferences. Each call opens the named file in MODE_PRIVATE and
 * reads or writes one key. Reads return the caller's default when the key is absent. Writes use
 * apply(), so the in-memory values change at once while the disk write happens in the background
 * with no failure report.
 */
package com.teldalin.astraealib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

    public static String getString2(Context context, String domain, String key, String defaultValue) {
        // getSharedPreferences returns the same cached instance for a file name within a process,
        // so repeated lookups are cheap.
        SharedPreferences prefs = context.getSharedPreferences(domain, Context.MODE_PRIVATE);
        // Throws ClassCastException if the key holds a value that is not a string.
        String value = prefs.getString(key, defaultValue);
        return value;
    }

    public static void putString2(Context context, String domain, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(domain, Context.MODE_PRIVATE);
        // Putting a null string removes the key, so the next getString2 returns the caller's
        // default.
        prefs.edit().putString(key, value).apply();
    }

    public static long getLong2(Context context, String domain, String key, long defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(domain, Context.MODE_PRIVATE);
        long value = prefs.getLong(key, defaultValue);
        return value;
    }

    public static void putLong2(Context context, String domain, String key, long value) {
        SharedPreferences prefs = context.getSharedPreferences(domain, Context.MODE_PRIVATE);
        prefs.edit().putLong(key, value).apply();
    }

    /**
     * Throws ClassCastException if the key was stored with another type, for example through
     * putLong2.
     */
    public static int getInt2(Context context, String domain, String key, int defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(domain, Context.MODE_PRIVATE);
        int value = prefs.getInt(key, defaultValue);
        return value;
    }

    public static void putInt2(Context context, String domain, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences(domain, Context.MODE_PRIVATE);
        prefs.edit().putInt(key, value).apply();
    }

    public static boolean getBoolean2(Context context, String domain, String key, boolean defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(domain, Context.MODE_PRIVATE);
        boolean value = prefs.getBoolean(key, defaultValue);
        return value;
    }

    /**
     * apply() also means a read right after this call already sees the new value in the same
     * process.
     */
    public static void putBoolean2(Context context, String domain, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(domain, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(key, value).apply();
    }

}
