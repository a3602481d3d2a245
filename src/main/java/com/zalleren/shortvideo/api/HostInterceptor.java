/*
 * Rewrites the host of outgoing requests to the server chosen by the current environment, which
 * selects a row of HOSTS. Requests whose URL contains "domain/info" are pinned to HOSTS[0][0]
 * whatever the environment. Third-party login hosts and the login host pass through unchanged.
 * Other requests are redirected only when their host differs from the selected one; environments 2
 * and 3 also set a port, and environment 2 inserts a path prefix.
 */
package com.zalleren.shortvideo.api;

import android.text.TextUtils;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public final class HostInterceptor implements Interceptor {
    /**
     * Indexed as HOSTS[environment][hostIndex], with one entry per row. It is public and static,
     * and RetrofitClient overwrites HOSTS[3][0] from a stored preference, so it is shared mutable
     * state.
     */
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

    /**
     * Valid values are 0 through 3, the rows of HOSTS; any other value makes getHost and the
     * redirect check throw ArrayIndexOutOfBoundsException.
     */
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
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        String url = request.url().url().toString();
        String host = request.url().host();

        if (url.contains("domain/info")) {
            // Rebuilds only the host, keeping scheme, port, path and query; a request already on
            // HOSTS[0][0] is sent as-is.
            if (!host.equals(HOSTS[0][0])) {
                return chain.proceed(request.newBuilder()
                        .url(request.url().newBuilder().host(HOSTS[0][0]).build())
                        .build());
            } else {
                return chain.proceed(request);
            }
        }
        // 第三方登陆业务请求直接走下去
        if ("api.weibo.com".equals(host) || "api.weixin.qq.com".equals(host)) {

            return chain.proceed(request);
        }


        if (TextUtils.equals("login.videoapp.example", host)) {
            return chain.proceed(request);
        }

        // host 与映射的host一致，不需重定向
        if (!HOSTS[environment][hostIndex].equals(host)) {
            HttpUrl.Builder urlBuilder = request.url().newBuilder().host(HOSTS[environment][hostIndex]);
            // Environments 2 and 3 set an explicit port, while 0 and 1 keep the port of the
            // original URL.
            if (environment == 2) {
                urlBuilder.port(8080);
            } else if (environment == 3){
                urlBuilder.port(8888);
            } else {
                urlBuilder.host(HOSTS[environment][hostIndex]);
            }
            url = urlBuilder.build().toString();

            // 环境2的接口路径前加上 /virgo-api-core
            if (environment == 2) {
                String[] url_split = new String[2];
                // Splits the built URL just after the first "8080" and inserts the prefix before
                // the path. For example, path v1/x on another host becomes host HOSTS[2][0], port
                // 8080, path /virgo-api-core/v1/x.
                url_split[0] = url.substring(0, url.indexOf("8080") + 4);
                url_split[1] = url.substring(url.indexOf("8080") + 4);
                url = url_split[0] + "/virgo-api-core" + url_split[1];
            }
            // The request keeps its method, headers and body; only the URL changes.
            request = request.newBuilder().url(url).build();
        }


        return chain.proceed(request);
    }
}
