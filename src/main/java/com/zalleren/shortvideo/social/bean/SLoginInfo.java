/*
 * Holds the WeChat login result: token fields from the token exchange, then nickname, avatar and
 * gender from the profile request.
 */
package com.zalleren.shortvideo.social.bean;

public class SLoginInfo {
    public String openid; // 用户唯一id
    public String nickname; // 用户昵称
    public String access_token; // 接口调用凭证
    public String refresh_token; // 用户刷新access_token
    public long expires_in; // access_token接口调用凭证超时时间
    public String avatar; // 用户头像的URL
    public int gender;
}
