/*
 * Identifies a comment to delete and carries its status.
 */
package com.zalleren.shortvideo.model.entity;

public class DelCommentBean {
    public String comment_id;
    public String des_user_id;
    public String user_id;
    public String moment_id;
    public int status; //状态
}
