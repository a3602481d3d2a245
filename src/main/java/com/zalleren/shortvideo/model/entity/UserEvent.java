/*
 * Tracked user event: device id, time, session, event name, a map of custom parameters of any
 * value type, and a latitude and longitude position.
 */
package com.zalleren.shortvideo.model.entity;

import java.util.Map;

public class UserEvent {

    public String androidId;
    public long time;
    public String sessionId;
    /** 事件名 */
    public String event;
    /** 自定义参数 */
    public Map<String, Object> param;
    /** 地址 */
    public Position position;

    public static class Position {
        /** 纬度 */
        public double lat;
        /** 经度 */
        public double lon;
    }
}
