/*
 * Third-party login data: partner identity, nickname, portrait, sex code, partner type, an access
 * and refresh token pair, and an expiry time.
 */
package com.zalleren.shortvideo.model.entity;

public class PartnerLoginInfo {
    public String openId;
    public String nickName;
    public String portrait;
    public String sex;//M男 F女
    public String partnerTypeId;// 合作方类型ID：1.微信；2：QQ
    public String partnerUId;
    public String accessToken;
    public String refreshToken;
    public long expireTime;
    public String sessionKey;
}
