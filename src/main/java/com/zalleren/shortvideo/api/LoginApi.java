package com.zalleren.shortvideo.api;

import com.zalleren.shortvideo.model.entity.LoginInfo;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.RegisterInfo;

import d.c.a_2;
import d.c.f_2;
import d.c.o;
import d.c.t;

public interface LoginApi {

    @o(a = "v1/user/login")
    e.f_2<Messages.LOGIN_USER_OBJ> login(@a_2 LoginInfo loginInfo);

    @o(a = "v1/user/register")
    e.f_2<Messages.LOGIN_USER_OBJ>  register(@a_2 RegisterInfo registerInfo);

    @o(a = "v1/user/register/device")
    e.f_2<Messages.LOGIN_USER_OBJ> registerDevice();

    @o(a = "v1/auth/renew")
    e.f_2<Messages.LOGIN_USER_OBJ> renewAuth(@a_2 RegisterInfo registerInfo);

    @f_2(a = "v1/user/login/credential")
    e.f_2<Messages.LOGIN_BOOL_STR> getLoginCredential();


    @f_2(a = "v1/basic/authcode")
    e.f_2<Messages.LOGIN_BOOL_OBJ> getAuthCode(@t(a = "mobile") String mobile,
                                 @t(a = "check") boolean check);
}
