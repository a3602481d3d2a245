package com.zalleren.shortvideo.api;

import android.text.TextUtils;

import b.aa;
import b.ac;
import b.u;

import com.teldalin.astraealib.UserSession;

import java.io.IOException;

public class HeaderInterceptor implements u {
    public long timeOffset = 0;

    @Override
    public ac intercept(u.a_2 chain) throws IOException {
        // 仅登录服务的请求把路径传给 User-Agent
        String host = null;
        if (TextUtils.equals("login.videoapp.example", chain.a().a().g())) {
            host = chain.a().a().b().getPath();
        }
        String userAgent = UserAgentBuilder.build(host);
        aa newRequst = chain.a().e()
                .b("User-Agent", userAgent)
                .b("userId", UserSession.userId)
                .b("source", "com.zalleren.shortvideo")
                .d();
        return chain.a(newRequst);
    }
}
