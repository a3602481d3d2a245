/*
 * Mobile number and password pair; the no-argument constructor leaves both null.
 */
package com.zalleren.shortvideo.model.entity;

public class LoginInfo {
    public String mobile;
    public String pwd;

    public LoginInfo() {
    }

    public LoginInfo(String mobile, String pwd) {
        this.mobile = mobile;
        this.pwd = pwd;
    }
}
