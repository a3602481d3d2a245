/*
 * Record of one invited user: profile fields, the sharing amounts in fen split into recharge and
 * reward, and two long timestamps.
 */
package com.zalleren.shortvideo.model.entity;

public class InviteBalanceInfo {
    /** 用户id */
    public String user_id;
    /** 用户昵称 */
    public String nickname;
    /** 用户头像 */
    public String avatar;
    /** 颜值等级ID */
    public int gender;
    /** 角色 */
    public int role_id;
    /** 充值产生的分成(分) */
    public long recharge_sharing;
    /** 打赏产生的分成(分) */
    public long reward_sharing;
    /** 注册时间(ms) */
    public long create_time;
    /** 目标收益截止时间(ms) */
    public long target_time;
}
