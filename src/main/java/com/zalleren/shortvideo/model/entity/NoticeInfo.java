package com.zalleren.shortvideo.model.entity;

/**
 * 通知
 */
public class NoticeInfo {
    /**
     * 0:通知1:视频聊天
     */
    public int type;

    //通知类型
    /** 关注 */
    public static final String NOTICE_TYPE_FOLLOW = "U_FOLLOW";
    /** 评论 */
    public static final String NOTICE_TYPE_COMMENT = "U_COMMENT";
    /** 点赞 */
    public static final String NOTICE_TYPE_LIKE = "M_LIKE";
    /** 支付 */
    public static final String NOTICE_TYPE_PAY = "M_TRADE";
    /** 视频通话 */
    public static final String NOTICE_TYPE_VIDEO_CHAT = "NT009";
    /** 礼物广播 */
    public static final String NOTICE_TYPE_GIFT_BROADCAST = "G_GIFT";
    /**通知类型*/
    public String noticeType;


    //评论
    /** 评论动态封面 */
    public String cover;
    /** 评论id */
    public String commentId;
    /** 评论时间戳(ms) */
    public long createTime;
    /** 是否已读 */
    public boolean isRead;
    /**动态id*/
    public String momentId;
    /**评论的动态封面*/
    public String content;
    //评论点赞关注
    /**关注 or 点赞 or 评论 [LNT002]*/
    public String commentNoticeType;

    /**发送人的头像*/
    public String senderAvatar;
    /**发送人的昵称*/
    public String senderNickName;

    /**发送人的id*/
    public String senderUserId;


    //支付
    public String tradeNoticeType;



    /**
     * This value is compared against tradeNoticeType, not noticeType.
     */
    public static final String TRADE_NOTICE_PAY = "TNT001";

    //通知类型切换
    /** 平台推送 */
    public static final String LIVE_TYPE_CALL = "LNT002";
    /** 余额不足 */
    public static final String LIVE_TYPE_NOT_ENOUGH_MONEY = "L_KICK";

}
