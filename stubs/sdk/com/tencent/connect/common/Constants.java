/*
 * Stand-in for the QQ Open SDK: request codes and result keys.
 */
package com.tencent.connect.common;

public final class Constants {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_API = 10100;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final String KEY_RESPONSE = "key_response";

    private Constants() {
    }
}
