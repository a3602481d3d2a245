/*
 * Plain holder for one chat or event entry, with a type code (EVENT or GIFT), a channel name,
 * message text and a time-based uid.
 */
package com.zalleren.shortvideo.call.bean;

public class ChatInfo {

    public static final int EVENT = 1;
    public static final int GIFT = 2;

    public int type;
    public String channel;
    public String message;
    public long uid;

    public ChatInfo() {}

    public ChatInfo(int type, String channel, String msg) {
        // uid is the creation time in milliseconds rather than a counter; the no-argument
        // constructor leaves it at 0.
        this.uid = System.currentTimeMillis();
        this.type = type;
        this.channel = channel;
        this.message = msg;
    }
}
