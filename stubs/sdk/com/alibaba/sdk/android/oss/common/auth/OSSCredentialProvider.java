/*
 * Stand-in for the Aliyun OSS Android SDK 2.x (not served by any registry): what signs the
 * client's requests.
 */
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {

    String getAccessKeyId();

    String getAccessKeySecret();

    /** The STS security token, or null for a plain key pair. */
    String getSecurityToken();
}
