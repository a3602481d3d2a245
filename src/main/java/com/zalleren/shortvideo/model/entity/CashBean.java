/*
 * Withdrawal request giving an amount and the destination account.
 */
package com.zalleren.shortvideo.model.entity;

public class CashBean {

	public long amount;
	public String account_id;
	public String account_name;
	public int account_type;
	public String account_address;
	public String content;

	/**
	 * Values for account_type.
	 */
	public final static int ALIPAY = 0;
	public final static int BANK_CARD = 1;
}
