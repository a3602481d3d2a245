package com.teldalin.astraealib.util;

/**
 * Small string helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String trimOrEmpty(String s) {
        return s == null ? "" : s.trim();
    }
}
