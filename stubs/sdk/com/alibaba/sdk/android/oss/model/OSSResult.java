/*
 * Stand-in for the Aliyun OSS Android SDK 2.x: base of the results, what every answer of the
 * service carries.
 */
package com.alibaba.sdk.android.oss.model;

public abstract class OSSResult {

    final int statusCode;
    final String requestId;

    protected OSSResult(int statusCode, String requestId) {
        this.statusCode = statusCode;
        this.requestId = requestId;
    }
}
