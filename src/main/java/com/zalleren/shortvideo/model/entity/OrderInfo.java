/*
 * Order data from the server: trade number plus prepay id, timestamp, nonce, partner id and
 * signature, all strings.
 */
package com.zalleren.shortvideo.model.entity;

public class OrderInfo {

    /** 订单编号 */
    public String outTradeNo;
    public String prepayid;
    public String timestamp;
    public String noncestr;
    public String sign;
    public String partnerid;

}
