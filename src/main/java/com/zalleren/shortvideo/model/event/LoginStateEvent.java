/*
 * Immutable bus event with one code; MessageFragment acts on two of its values and ignores any
 * other.
 */
package com.zalleren.shortvideo.model.event;

/**
 * 用户登录状态
 */
public class LoginStateEvent {

    public final int code;

    public LoginStateEvent(int code) {
        this.code = code;
    }
}
