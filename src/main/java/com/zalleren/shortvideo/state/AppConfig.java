package com.zalleren.shortvideo.state;

import com.zalleren.shortvideo.model.entity.AppointType;
import com.zalleren.shortvideo.model.entity.NoticeInfo;

import java.util.Map;

/**
 * Process-wide values that several screens and services share while the app runs.
 */
public final class AppConfig {

    /** The push client id that the push service reported. */
    public static String appVersion = "";
    /** Last known latitude. */
    public static double screenRatio;
    /** Last known longitude. */
    public static double screenDensity;
    /** The newest stored notice and the count of unread ones. */
    public static NoticeInfo notice;
    public static int pendingCount;
    /** Skills by their id, as the server lists them. */
    public static Map<String, AppointType> skillMap;
    public static boolean isDomainSafe;
    public static String agoraToken;

    /**
     * Holds only static state. The private constructor keeps the class from being instantiated.
     */
    private AppConfig() {
    }
}
