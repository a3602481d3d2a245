/*
 * Immutable bus event that carries one integer code, set once in the constructor.
 */
package com.zalleren.shortvideo.model.event;

public class ImStateEvent {

    public final int code;

    public ImStateEvent(int code) {
        this.code = code;
    }
}
