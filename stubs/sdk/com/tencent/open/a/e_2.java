/*
 * Stand-in for an internal of the QQ Open SDK, under the shrunk name that its logger
 * com.tencent.open.a.f_2 calls: the writer to the system log.
 */
package com.tencent.open.a;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class e_2 {

    public static final e_2 a = new e_2();

    public void b(int level, Thread thread, long time, String tag, String msg, Throwable tr) {
        Log.println(priority(level), tag, msg + (tr != null ? "\n" + Log.getStackTraceString(tr) : ""));
    }

    static int priority(int level) {
        switch (level) {
            case 1:
                return Log.VERBOSE;
            case 2:
                return Log.DEBUG;
            case 4:
                return Log.INFO;
            case 8:
                return Log.WARN;
            case 16:
                return Log.ERROR;
            default:
                return Log.ASSERT;
        }
    }

    static String format(int level, Thread thread, long time, String tag, String msg, Throwable tr) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time))
                + " " + "VDIWE".charAt(Math.min(Integer.numberOfTrailingZeros(level), 4))
                + "/" + tag + " [" + thread.getName() + "] " + msg
                + (tr != null ? "\n" + Log.getStackTraceString(tr) : "");
    }
}
