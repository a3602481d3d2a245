/*
 * Stamps each outgoing request with User-Agent, userId and source headers before passing it down
 * the OkHttp chain.
 */
package com.zalleren.shortvideo.api;

import android.text.TextUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.teldalin.astraealib.Session;

import java.io.IOException;

public class HeaderInterceptor implements Interceptor {
    public long timeOffset = 0;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // 仅登录服务的请求把路径传给 User-Agent
        String host = null;
        // Only requests to the login host pass their URL path to UserAgentBuilder.build; all other
        // requests pass null.
        if (TextUtils.equals("login.videoapp.example", chain.request().url().host())) {
            host = chain.request().url().uri().getPath();
        }
        String userAgent = UserAgentBuilder.build(host);
        // header() replaces any value already on the request, so these three headers always
        // overwrite whatever the caller set.
        Request newRequst = chain.request().newBuilder()
                .header("User-Agent", userAgent)
                .header("userId", Session.userId)
                .header("source", "com.zalleren.shortvideo")
                .build();
        return chain.proceed(newRequst);
    }
}
