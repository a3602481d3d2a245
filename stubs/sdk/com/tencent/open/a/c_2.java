/*
 * Stand-in for an internal of the QQ Open SDK, under the shrunk name that its logger
 * com.tencent.open.a.f_2 calls: the logger's settings.
 */
package com.tencent.open.a;

public final class c_2 {

    /** Levels (bits 1 verbose, 2 debug, 4 info, 8 warn, 16 error) that go to the log file. */
    public static int b = 4 | 8 | 16;
    /** Log file name prefix. */
    public static String c = "openSDK_LOG";
    /** Log folder, under external storage or the SDK's own folder. */
    public static String d = "tencent/openSDK_LOG";
    /** Log file suffix. */
    public static String e = ".log";
    /** Free bytes external storage needs before logs go there. */
    public static long f = 8L * 1024 * 1024;
    /** Buffered characters before a write to the file. */
    public static int g = 8 * 1024;
    /** Files kept per day before the oldest of the day is overwritten. */
    public static int h = 10;
    /** Longest time, in ms, a buffered line waits for its write. */
    public static long i = 10 * 1000L;
    /** Largest log file, in bytes. */
    public static int m = 1024 * 1024;
    /** Age, in ms, after which a log file is deleted. */
    public static long n = 7L * 24 * 60 * 60 * 1000;

    private c_2() {
    }
}
