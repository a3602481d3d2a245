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

    /** 6 to 16 letters, digits or underscores: the rule for passwords. */
    public static boolean isValidUsername(String s) {
        return s != null && s.matches("[A-Za-z0-9_]{6,16}");
    }
}
