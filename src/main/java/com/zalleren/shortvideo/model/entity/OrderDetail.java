package com.zalleren.shortvideo.model.entity;

/**
 * Amounts are in fen. pay_style takes the PayInfo STYLE_ values.
 */
public class OrderDetail {

    /** 主播ID */
    public String in_account_id;
    /** 消费用户ID */
    public String pay_account_id;
    /** 消费用户名 */
    public String pay_account_name;
    /** 订单号 */
    public String trade_no;
    /** 商品ID */
    public String product_id;
    /** 描述 */
    public String trade_title;
    /** 交易总额(分) */
    public long total_fee;
    /** 佣金(分) */
    public long fee_reward;
    /** 约时间(ms) */
    public long target_time;
    /** 约时间(ms) */
    public long publish_time;

    /** {@link PayInfo#STYLE_MOMENT}
     *  {@link PayInfo#STYLE_TIPS}
     *  {@link PayInfo#STYLE_CASH}
     *  {@link PayInfo#STYLE_VIRACTIVE}
     * */
    public int pay_style;
    public String style_desc;
}
