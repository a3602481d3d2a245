/*
 * Event with a fixed result code and an optional message, which stays null when the one-argument
 * constructor is used.
 */
package com.zalleren.shortvideo.model.event;

public class ResultEvent {
    public final int code;
    public String message;

    public ResultEvent(int code) {
        this.code = code;
    }

    public ResultEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
