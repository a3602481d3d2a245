/*
 * Stand-in for the Aliyun OSS Android SDK 2.x: base of the requests.
 */
package com.alibaba.sdk.android.oss.model;

public abstract class OSSRequest {
}
