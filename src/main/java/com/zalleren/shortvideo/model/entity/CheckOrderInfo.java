/*
 * Order-check request built through chained setters.
 */
package com.zalleren.shortvideo.model.entity;

public class CheckOrderInfo {

	public String user_id;
    public String moment_id;
    public long price;
    public String out_trade_no;
    public int pay_style; //支付方式

	/**
	 * Each setter returns this, so a caller can write new
	 * CheckOrderInfo().setUser_id(u).setPrice(p) as one expression.
	 */
	public CheckOrderInfo setUser_id(String user_id) {
		this.user_id = user_id;
		return this;
	}

	public CheckOrderInfo setMoment_id(String moment_id) {
		this.moment_id = moment_id;
		return this;
	}

	public CheckOrderInfo setPrice(long price) {
		this.price = price;
		return this;
	}

	public CheckOrderInfo setPay_style(int pay_style) {
		this.pay_style = pay_style;
		return this;
	}

	public CheckOrderInfo setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
		return this;
	}
}
