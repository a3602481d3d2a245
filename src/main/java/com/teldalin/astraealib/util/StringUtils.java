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

    private static final String[] ZODIAC = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
    /** First day of the next sign in each month (January's is Aquarius from the 20th). */
    private static final int[] ZODIAC_START = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /** The zodiac sign of a date given in milliseconds. */
    public static String getZodiacSign(long millis) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        int month = calendar.get(java.util.Calendar.MONTH);
        int day = calendar.get(java.util.Calendar.DAY_OF_MONTH);
        return day < ZODIAC_START[month] ? ZODIAC[month] : ZODIAC[(month + 1) % 12];
    }

    /** A mobile number with its middle four digits hidden: 138****0001. */
    public static String maskPhoneNumber(String mobile) {
        if (mobile == null || mobile.length() < 11) return nullToEmpty(mobile);
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /** Only the last four digits of a mobile number: ****0001. */
    public static String maskPhoneNumberShort(String mobile) {
        if (mobile == null || mobile.length() < 4) return nullToEmpty(mobile);
        return "****" + mobile.substring(mobile.length() - 4);
    }
}
