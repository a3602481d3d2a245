/*
 * One evaluation record: the author as a UserInfo, the text, a star level kept as a string, and
 * two long timestamps. Messages.EVALUATION_OBJ returns a list of them.
 */
package com.zalleren.shortvideo.model.entity;

public class LiveEvaluateInfo {
    /**
     * evaluate_id : 1527838304052
     * content : 哈哈哈哈哈哈
     * star_level : 5
     * create_time : 1527838304042
     * target_time : 1530430304042
     */

    public String evaluate_id;

    public UserInfo user_info;
    public String content;
    public String star_level;
    public long create_time;
    public long target_time;


}
