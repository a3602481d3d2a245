/*
 * Gates Android log calls on one global numeric level. Each method writes only when logLevel
 * reaches its threshold, and the level starts at 0, which silences everything.
 */
package com.teldalin.astraealib.util;

import android.util.Log;

public class Logger {
    /**
     * The thresholds are cumulative: setting 3 emits debug, warn and error but not info, and info
     * needs 4.
     */
    public static int logLevel = 0; // 1 - error, 2 - warn, 3 - debug, 4 - info
    public static boolean isLogEnabled() {
        return logLevel != 0;
    }

    public static void logInfo(String tag, String message) {
        if (logLevel >= 4) {
            Log.i(tag, message);
        }
    }

    public static void logDebug(String tag, String message) {
        if (logLevel >= 3) {
            Log.d(tag, message);
        }
    }

    public static void logDebugForClass(Class<?> clazz, String message) {
        if (logLevel >= 3) {
            Log.d(clazz.getName(), message);
        }
    }

    public static void logWarnForClass(Class<?> clazz, String message) {
        if (logLevel >= 2) {
            Log.w(clazz.getName(), message);
        }
    }

    public static void logErrorForClass(Class<?> clazz, String message) {
        if (logLevel >= 1) {
            Log.e(clazz.getName(), message);
        }
    }

    /**
     * Lets callers skip building costly messages. For example, isLevelEnabled(3) is true only when
     * logLevel is 3 or higher.
     */
    public static boolean isLevelEnabled(int level) {
        return logLevel >= level;
    }
}
