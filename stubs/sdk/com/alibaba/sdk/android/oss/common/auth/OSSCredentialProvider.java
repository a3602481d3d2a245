/*
 * Stand-in for the Aliyun OSS Android SDK 2.x: what the client's requests carry.
 */
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {

    /** The STS security token, or null for a plain key pair. */
    String getSecurityToken();
}
