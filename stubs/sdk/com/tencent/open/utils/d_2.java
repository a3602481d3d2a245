/*
 * Stand-in for an internal of the QQ Open SDK, under the shrunk name that its logger
 * com.tencent.open.a.f_2 calls: the device's description for the log header, and the SDK's own
 * folder.
 */
package com.tencent.open.utils;

import android.os.Build;

import java.io.File;

public class d_2 {

    public static String b() {
        return "MODEL:" + Build.MODEL + " BRAND:" + Build.BRAND + " SDK_INT:" + Build.VERSION.SDK_INT
                + " RELEASE:" + Build.VERSION.RELEASE;
    }

    /** The process's temporary folder (on a device, the app's cache folder). */
    public static File c() {
        return new File(System.getProperty("java.io.tmpdir"));
    }
}
