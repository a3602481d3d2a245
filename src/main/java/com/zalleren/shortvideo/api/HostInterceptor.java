package com.zalleren.shortvideo.api;

import android.text.TextUtils;

import b.aa;
import b.ac;
import b.t;
import b.u;

import java.io.IOException;

public final class HostInterceptor implements u {
    public static String[][] HOSTS;


    static {
        HOSTS = new String[][] {
                { "api.videoapp.example"},
                { "api.backup.example"},
                {"10.10.42.31"},
                {"10.201.0.20"}
        };
    }

    private int hostIndex = 0;
    private int environment = 0;

    public HostInterceptor(int env) {
        environment = env;
    }

    public void setEnvironment(int env) {
        environment = env;
    }

    public String getHost() {
        return HOSTS[environment][hostIndex];
    }

    public int getEnvironment() {
        return this.environment;
    }

    @Override
    public ac intercept(u.a_2 chain) throws IOException {
        aa request = chain.a();

        String url = request.a().a().toString();
        String host = request.a().g();

        if (url.contains("domain/info")) {
            if (!host.equals(HOSTS[0][0])) {
                return chain.a(request.e()
                        .a(request.a().p().d(HOSTS[0][0]).c())
                        .d());
            } else {
                return chain.a(request);
            }
        }
        // 第三方登陆业务请求直接走下去
        if ("api.weibo.com".equals(host) || "api.weixin.qq.com".equals(host)) {

            return chain.a(request);
        }


        if (TextUtils.equals("login.videoapp.example", host)) {
            return chain.a(request);
        }

        // host 与映射的host一致，不需重定向
        if (!HOSTS[environment][hostIndex].equals(host)) {
            t.a_2 urlBuilder = request.a().p().d(HOSTS[environment][hostIndex]);
            if (environment == 2) {
                urlBuilder.a(8080);
            } else if (environment == 3){
                urlBuilder.a(8888);
            } else {
                urlBuilder.d(HOSTS[environment][hostIndex]);
            }
            url = urlBuilder.c().toString();

            // 环境2的接口路径前加上 /virgo-api-core
            if (environment == 2) {
                String[] url_split = new String[2];
                url_split[0] = url.substring(0, url.indexOf("8080") + 4);
                url_split[1] = url.substring(url.indexOf("8080") + 4);
                url = url_split[0] + "/virgo-api-core" + url_split[1];
            }
            request = request.e().a(url).d();
        }


        return chain.a(request);
    }
}
