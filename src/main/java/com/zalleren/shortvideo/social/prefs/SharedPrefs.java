/*
 * Stores and reads strings in the private "pref_social" preferences file; writes use apply, so
 * they are saved asynchronously, and a missing key reads as null.
 */
package com.zalleren.shortvideo.social.prefs;

import android.content.Context;

public abstract class SharedPrefs {

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences("pref_social", Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return context.getSharedPreferences("pref_social", Context.MODE_PRIVATE)
                .getString(key, null);
    }
}
