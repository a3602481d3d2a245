/*
 * Routes log messages through a lazily created singleton. The static wrappers each pass a fixed
 * level number to the instance method. That method always writes to e_2.a, and writes to the
 * instance's b only when d_2.a_2.a(c_2.b, level) returns true. The static initializer builds the
 * shared c from the directory picked by c() and from c_2 settings; it runs before any instance
 * exists, so field b's initializer can use it. b() tears the singleton down so that the next a()
 * builds a fresh one.
 */
package com.tencent.open.a;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class f_2 {
    public static f_2 a = null;
    private static boolean d = false;
    /**
     * Assigned once in the static block below, before the first instance is created.
     */
    protected static final b_2 c;
    protected a_2 b = new a_2(c);

    static {
        int fileSize = c_2.m;
        long expiredTime = c_2.n;
        File logDir = c();
        c = new b_2(logDir, fileSize, c_2.g,
                c_2.h, c_2.c, c_2.i, 10, c_2.e, expiredTime);
    }

    public static f_2 a() {
        if(a == null) {
            synchronized (f_2.class) {
                // Checked again inside the lock so that two racing threads create only one
                // instance.
                if(a == null) {
                    a = new f_2();
                    // Arms the one-time header that the next log call writes.
                    d = true;
                }
            }
        }
        return a;
    }

    private f_2() {
    }

    protected void a(int level, String tag, String msg, Throwable tr) {
        String info;
        // Writes a one-time info header before the first message once it is available
        if(d) {
            info = com.tencent.open.utils.d_2.b();
            if(!TextUtils.isEmpty(info)) {
                info = info + " SDK_VERSION:3.1.0.lite";
                if(this.b == null) {
                    return;
                }

                int infoLevel = 32;
                Thread thread = Thread.currentThread();
                long time = System.currentTimeMillis();
                String infoTag = "openSDK_LOG";
                Throwable infoTr = null;
                e_2.a.b(infoLevel, thread, time, infoTag, info, infoTr);
                this.b.b(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", info, (Throwable)null);
                d = false;
            }
        }

        e_2.a.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, tr);
        // The second write needs both the check on c_2.b and a live b, which d() clears.
        if(d_2.a_2.a(c_2.b, level) && this.b != null) {
            this.b.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, tr);
        }

    }

    public static final void a(String tag, String msg) {
        a().a(1, tag, msg, (Throwable)null);
    }

    public static final void b(String tag, String msg) {
        a().a(2, tag, msg, (Throwable)null);
    }

    public static final void a(String tag, String msg, Throwable tx) {
        a().a(2, tag, msg, tx);
    }

    public static final void c(String tag, String msg) {
        a().a(4, tag, msg, (Throwable)null);
    }

    public static final void d(String tag, String msg) {
        a().a(8, tag, msg, (Throwable)null);
    }

    public static final void e(String tag, String msg) {
        a().a(16, tag, msg, (Throwable)null);
    }

    public static final void b(String tag, String msg, Throwable tx) {
        a().a(16, tag, msg, tx);
    }

    /**
     * Reaches the instance through a(), so one is created first if none exists. Clearing a lets
     * the next a() build a new b and write the header again.
     */
    public static void b() {
        synchronized (f_2.class) {
            a().d();
            if(a != null) {
                a = null;
            }
        }
    }

    protected static File c() {
        String logDir = c_2.d;
        d_2.c_2 storage = d_2.b_2.b();
        // Falls back to the directory from d_2.c() when b() returns null or its c() is not above
        // c_2.f. Both choices use the subdirectory name c_2.d.
        boolean isSdcardAvailabe = storage != null && storage.c() > c_2.f;
        File logFile = null;
        if(isSdcardAvailabe) {
            logFile = new File(Environment.getExternalStorageDirectory(), logDir);
        } else {
            logFile = new File(com.tencent.open.utils.d_2.c(), logDir);
        }

        return logFile;
    }

    protected void d() {
        if(this.b != null) {
            this.b.a();
            this.b.b();
            // Later log calls skip b through their null checks.
            this.b = null;
        }
    }
}
