/*
 * Stand-in for the Aliyun OSS Android SDK 2.x: the service's answer to an upload.
 */
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult extends OSSResult {

    final String eTag;

    public PutObjectResult(int statusCode, String requestId, String eTag) {
        super(statusCode, requestId);
        this.eTag = eTag;
    }
}
