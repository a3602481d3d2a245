package com.zalleren.shortvideo.model.event;

/**
 * 用户被踢下线
 */
public class UserKickOffEvent {

}
