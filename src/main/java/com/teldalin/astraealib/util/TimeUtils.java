package com.teldalin.astraealib.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** The time given in seconds, in the given pattern. */
    public static String formatDate(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000L));
    }

    /** Midnight of today, local time, in milliseconds. */
    public static long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** A duration in milliseconds as mm:ss, or HH:mm:ss when it reaches an hour or always is true. */
    public static String formatDurationWithHours(long millis, boolean always) {
        long seconds = Math.max(0, millis / 1000L);
        long hours = seconds / 3600;
        return hours > 0 || always
                ? String.format(Locale.ROOT, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A duration in milliseconds as mm:ss. */
    public static String formatDuration(long millis) {
        return formatDurationWithHours(millis, false);
    }
}
