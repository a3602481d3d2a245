/*
 * Declares the login-service endpoints as Retrofit methods returning RxJava 1 Observables.
 * RetrofitClient binds them to the login Retrofit, so these relative paths resolve against the
 * login host's base URL, and @Body objects are sent as JSON by the Gson converter.
 */
package com.zalleren.shortvideo.api;

import com.zalleren.shortvideo.model.entity.LoginInfo;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.RegisterInfo;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LoginApi {

    @POST(value = "v1/user/login")
    rx.Observable<Messages.LOGIN_USER_OBJ> login(@Body LoginInfo loginInfo);

    @POST(value = "v1/user/register")
    rx.Observable<Messages.LOGIN_USER_OBJ>  register(@Body RegisterInfo registerInfo);

    @POST(value = "v1/user/register/device")
    rx.Observable<Messages.LOGIN_USER_OBJ> registerDevice();

    /**
     * renewAuth takes a RegisterInfo body, like register and resetPassword.
     */
    @POST(value = "v1/auth/renew")
    rx.Observable<Messages.LOGIN_USER_OBJ> renewAuth(@Body RegisterInfo registerInfo);

    @GET(value = "v1/user/login/credential")
    rx.Observable<Messages.LOGIN_BOOL_STR> getLoginCredential();


    /**
     * Retrofit sends the boolean as the query text true or false next to mobile; a null mobile is
     * left out of the URL.
     */
    @GET(value = "v1/basic/authcode")
    rx.Observable<Messages.LOGIN_BOOL_OBJ> getAuthCode(@Query(value = "mobile") String mobile,
                                 @Query(value = "check") boolean check);

    @POST(value = "v1/user/password/reset")
    rx.Observable<Messages.LOGIN_USER_OBJ> resetPassword(@Body RegisterInfo registerInfo);
}
