/*
 * Report about a user or content: the chosen causes, evidence images, the reported user and item,
 * a remark and the reporter's id.
 */
package com.zalleren.shortvideo.model.entity;

import java.util.List;

public class ReportInfo {
    public List<String> cause;
    public List<ImageInfo> images;
    /** 举报用户的id */
    public String cause_user_id;
    /** 举报内容关联的id */
    public String ref_id;
    /** {@link RefType} */
    public String ref_type;
    public String remark;
    /** {@link Source} */
    public String source;
    /** 举报人用户id */
    public String user_id;

    /**
     * Allowed values for the source field; that field is a String, so it holds the text and not
     * the enum itself.
     */
    public enum Source {
        /** 动态详情 */
        MOMENTHOME,
        /** 个人主页 */
        PERSONHOME,
        /** 即时聊天页面 */
        IMHOME
    }

    public enum RefType {
        /** 动态 */
        MOMENT,
        /** 即时通信 */
        IM,
        /** 视频 */
        VIDEO
    }
}
