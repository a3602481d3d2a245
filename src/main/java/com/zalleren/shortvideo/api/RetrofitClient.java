package com.zalleren.shortvideo.api;

import android.content.Context;
import android.text.TextUtils;

import b.x;

import com.teldalin.astraealib.util.AppPrefs;

import d.a.a.i;
import d.n;

import java.util.concurrent.TimeUnit;

public class RetrofitClient {
    private static volatile RetrofitClient instance = null;
    private x okHttpClient;

    private final n mainRetrofit;
    private final n loginRetrofit;
    private final HostInterceptor hostInterceptor;
    private final HeaderInterceptor headerInterceptor;

    private RetrofitClient(Context context) {
        hostInterceptor = new HostInterceptor(AppPrefs.getDomainIndex(context));
        headerInterceptor = new HeaderInterceptor();

        String localIp = AppPrefs.getLocalIp(context);
        if (!TextUtils.isEmpty(localIp)) {
            HostInterceptor.HOSTS[3][0] = localIp;
        }

        this.mainRetrofit = new n.a_2()
                .a("http://" + HostInterceptor.HOSTS[0][0] + "/")
                .a(d.b.a.a_2.a())
                .a(i.a())
                .a(buildOkHttpClient())
                .a();

        this.loginRetrofit = new n.a_2()
                .a("https://login.videoapp.example/")
                .a(d.b.a.a_2.a())
                .a(i.a())
                .a(buildOkHttpClient())
                .a();
    }

    public static void init(Context context) {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient(context);
                }
            }
        }
    }

    public static RetrofitClient getInstance() {
        return instance;
    }

    public <T> T createService(Class<T> clazz) {
        return mainRetrofit.a(clazz);
    }

    public <T> T createLoginService(Class<T> clazz) {
        return loginRetrofit.a(clazz);
    }

    public static void setHostEnvironment(int environment) {
        instance.hostInterceptor.setEnvironment(environment);
    }

    public static int getHostEnvironment() {
        return instance.hostInterceptor.getEnvironment();
    }

    public static String getHost() {
        return instance.hostInterceptor.getHost();
    }

    public static void setServerTimeOffset(long timeOffset) {
        instance.headerInterceptor.timeOffset = timeOffset - System.currentTimeMillis();
    }

    public static long getServerTimeOffset() {
        return instance.headerInterceptor.timeOffset;
    }

    private x buildOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new x.a_2()
                    .a(hostInterceptor)
                    .a(headerInterceptor)
                    .a(new b.b.a_2().a(b.b.a_2.a_3.BASIC))
                    .a(15L, TimeUnit.SECONDS)
                    .b(20L, TimeUnit.SECONDS)
                    .a();
        }

        return okHttpClient;
    }
}
