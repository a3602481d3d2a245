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

    /** A time in seconds as HH:mm when it falls on the same day as now (milliseconds), else as a date. */
    public static String formatTimeOrDate(long seconds, long nowMillis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(seconds * 1000L);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(nowMillis);
        boolean sameDay = then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        return formatDate(seconds, sameDay ? "HH:mm" : "yyyy-MM-dd");
    }

    /** How long ago time (ms) was at now (ms): 刚刚, N分钟前, N小时前, N天前, else the date. */
    public static String formatRelativeTime(long time, long now) {
        long minutes = Math.max(0, now - time) / 60000L;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /** How long ago time (ms) was, within a day; older times in the given pattern. */
    public static String formatTimeAgo(long time, String pattern) {
        long now = System.currentTimeMillis();
        if (now - time < 24 * 3600 * 1000L) {
            return formatRelativeTime(time, now);
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** A duration in seconds as HH:mm:ss. */
    public static String formatHms(long seconds) {
        return formatDurationWithHours(seconds * 1000L, true);
    }
}
