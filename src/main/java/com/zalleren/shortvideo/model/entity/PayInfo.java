/*
 * Payment request: who pays whom, an optional moment, the amount in fen and the content, plus
 * pay_type and pay_style codes. The IntDef annotations let lint check that only the listed
 * constants are passed wherever PayType or PayStyle is declared.
 */
package com.zalleren.shortvideo.model.entity;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PayInfo {

    /** 消费用户id */
    public String user_id;
    /** 主播id */
    public String des_user_id;
    public String moment_id;
    /** 总额(分) */
    public long total_fee;
    /** 内容(小费内容) */
    public String content;

    /**
     * SOURCE retention means the annotation serves only compile-time checks and is gone at run
     * time.
     */
    @IntDef({TYPE_WX, TYPE_ALI, TYPE_BEAN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayType {
    }

    public static final int TYPE_WX = 1;
    public static final int TYPE_ALI = 2;
    public static final int TYPE_BEAN = 3;
    /** 支付方式 1微信 2支付宝 3tips豆 */
    public int pay_type;

    /** 支付类型（1：打赏；2：小费；3：兑现；4：视频聊天；5：视频打赏; 6充值，7虚拟币充值；18通话支付） */
    public int pay_style;

    /**
     * The style codes are not contiguous: 1 to 8, then 18, 98 and 99. A range check such as 1 to 8
     * would miss STYLE_CHAT, STYLE_REFUND and STYLE_REWARD.
     */
    @IntDef({STYLE_MOMENT, STYLE_TIPS, STYLE_CASH, STYLE_VIDEO_GIFT, STYLE_VIDEO_NORMAL, STYLE_RECHARGE, STYLE_VIRCHARGE, STYLE_VIRACTIVE, STYLE_REFUND, STYLE_REWARD, STYLE_CHAT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayStyle {

    }

    /** 打赏 */
    public static final int STYLE_MOMENT = 1;
    /** 小费 */
    public static final int STYLE_TIPS = 2;
    /** 兑现 */
    public static final int STYLE_CASH = 3;
    /** 视频打赏 */
    public static final int STYLE_VIDEO_GIFT = 4;
    /** 视频私聊 */
    public static final int STYLE_VIDEO_NORMAL = 5;
    /** 价值充值 */
    public static final int STYLE_RECHARGE = 6;
    /** 虚拟币充值 */
    public static final int STYLE_VIRCHARGE = 7;
    /** 虚拟激活金充值 */
    public static final int STYLE_VIRACTIVE = 8;
    /** 退款  */
    public static final int STYLE_REFUND = 98;
    /** 红包  */
    public static final int STYLE_REWARD = 99;
    /** 通话支付  */
    public static final int STYLE_CHAT = 18;
}
