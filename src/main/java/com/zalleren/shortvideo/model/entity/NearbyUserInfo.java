package com.zalleren.shortvideo.model.entity;

/**
 * Distance is in kilometres, for example 1.5 means 1500 m.
 */
public class NearbyUserInfo {
    /** 用户id */
    public String user_id;
    /** 用户昵称 */
    public String nickname;
    /** 用户编号 */
    public String user_no;
    /** 用户头像 */
    public String avatar;
    /** 性别 */
    public int gender;
    /** 角色 */
    public int role_id;
    /** 离自己的距离（公里） */
    public double distance;
    /** 上次登录时间(ms) */
    public long latest_time;
}
