/*
 * Event that carries one integer code; the code can be changed after creation, unlike in the other
 * code events here.
 */
package com.zalleren.shortvideo.model.event;

public class CodeEvent {
    public int code;

    public CodeEvent(int code) {
        this.code = code;
    }
}
