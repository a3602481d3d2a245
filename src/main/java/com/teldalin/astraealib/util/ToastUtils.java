package com.teldalin.astraealib.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * Shows a toast from a text or a string resource; length is Toast.LENGTH_SHORT or LENGTH_LONG.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showToast(Context context, String message, int length) {
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), message, length).show();
        }
    }

    public static void showToast(Context context, @StringRes int message, int length) {
        if (context != null) {
            showToast(context, context.getString(message), length);
        }
    }
}
