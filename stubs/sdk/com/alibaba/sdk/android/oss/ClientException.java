/*
 * Stand-in for the Aliyun OSS Android SDK 2.x: a failure on the client side (no file, no
 * connection, a cancelled task), before the service answered.
 */
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {

    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
