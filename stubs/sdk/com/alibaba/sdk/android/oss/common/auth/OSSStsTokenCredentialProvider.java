/*
 * Stand-in for the Aliyun OSS Android SDK 2.x: credentials from a temporary STS token (key id, key
 * secret, security token) that the app's server handed out.
 */
package com.alibaba.sdk.android.oss.common.auth;

public class OSSStsTokenCredentialProvider implements OSSCredentialProvider {

    private final String securityToken;

    /**
     * Key id and secret are dropped here; the SDK keeps them to sign requests.
     */
    public OSSStsTokenCredentialProvider(String accessKeyId, String accessKeySecret, String securityToken) {
        this.securityToken = securityToken;
    }

    @Override
    public String getSecurityToken() {
        return securityToken;
    }
}
