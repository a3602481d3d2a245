/*
 * Call setup data: the caller's channel and key, plus the target user and that user's channel key.
 */
package com.zalleren.shortvideo.model.entity;

/**
 * 呼叫信息
 */
public class CallInfoBean {
    //用户自己进入的频道
    public String channelName;
    public String channelKey;
    //被呼叫的用户
    public String targetUserId;
    //被呼叫的用户要进入的频道
    public String targetChannelKey;
    //用户信息
    public String userId;
}
