/*
 * Registration input: mobile number, password and verification code, all strings.
 */
package com.zalleren.shortvideo.model.entity;

public class RegisterInfo {

    /** 手机号 */
    public String mobile;
    /** 密码 */
    public String pwd;
    /** 验证码 */
    public String code;
}
