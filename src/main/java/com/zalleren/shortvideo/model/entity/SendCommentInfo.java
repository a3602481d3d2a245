/*
 * Comment to send on a post or video; moment_type stays 1 unless it is set to 2.
 */
package com.zalleren.shortvideo.model.entity;

public class SendCommentInfo {

    /** 动态id */
    public String moment_id;
    /** 目标用户id */
    public String des_user_id;
    /** 动态评论内容 */
    public String content;
    /** 1动态2视频 */
    public int moment_type = 1;
}
