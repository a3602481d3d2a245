/*
 * Request body for binding a mobile number with a verification code and password.
 */
package com.zalleren.shortvideo.model.entity;

public class BindMobileBody {

	public String mobile;
	public String code;
	public String pwd; //密码

}
