/*
 * Holds a call token, type and status; clearToken nulls the token.
 */
package com.zalleren.shortvideo.call;

public class CallRecord {

    public String token;

    public int type;
    public int status;

    public void clearToken() {
        this.token = null;
    }

    CallRecord() {}
}
