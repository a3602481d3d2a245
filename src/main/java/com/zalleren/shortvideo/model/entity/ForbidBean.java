/*
 * Posting limits for a user: forbid and limit codes and messages, a post description and a count
 * of paid moments.
 */
package com.zalleren.shortvideo.model.entity;

/**
 * 禁止相关
 */
public class ForbidBean {
    public String user_id;
    public String forbid_code;
    public String forbid_msg;
    public boolean forbid; //禁止显示
    public String limit_code;
    public String limit_msg;
    public String post_desc;
    public int pay_moment_cnt;
}
