/*
 * Holds the process-wide networking setup. init builds one instance containing a main Retrofit and
 * a login Retrofit that share a single OkHttpClient, and the static accessors expose that
 * instance's host and time-offset state. init must be called before getInstance or any static
 * accessor; until then instance is null and those accessors throw NullPointerException. Requests
 * pass through HostInterceptor, then HeaderInterceptor, then a BASIC-level logger, so headers are
 * computed against the already-redirected URL.
 */
package com.zalleren.shortvideo.api;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.OkHttpClient;

import com.teldalin.astraealib.util.AppPrefs;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.Retrofit;

import java.util.concurrent.TimeUnit;

public class RetrofitClient {
    /**
     * volatile so that the double-checked locking in init publishes a fully constructed instance
     * to other threads.
     */
    private static volatile RetrofitClient instance = null;
    private OkHttpClient okHttpClient;

    private final Retrofit mainRetrofit;
    private final Retrofit loginRetrofit;
    private final HostInterceptor hostInterceptor;
    private final HeaderInterceptor headerInterceptor;

    private RetrofitClient(Context context) {
        hostInterceptor = new HostInterceptor(AppPrefs.getDomainIndex(context));
        headerInterceptor = new HeaderInterceptor();

        // A non-empty stored local IP replaces the environment-3 host before any request is built.
        String localIp = AppPrefs.getLocalIp(context);
        if (!TextUtils.isEmpty(localIp)) {
            HostInterceptor.HOSTS[3][0] = localIp;
        }

        // The base URL always names HOSTS[0][0]; hostInterceptor applies the environment per
        // request, so changing it later needs no rebuild.
        this.mainRetrofit = new Retrofit.Builder()
                .baseUrl("http://" + HostInterceptor.HOSTS[0][0] + "/")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(buildOkHttpClient())
                .build();

        this.loginRetrofit = new Retrofit.Builder()
                .baseUrl("https://login.videoapp.example/")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(buildOkHttpClient())
                .build();
    }

    /**
     * Later calls are ignored once an instance exists, even if they pass a different Context.
     */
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
        return mainRetrofit.create(clazz);
    }

    public <T> T createLoginService(Class<T> clazz) {
        return loginRetrofit.create(clazz);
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

    /**
     * Stores server time minus local time. For example, a server time of 1,000,500 ms passed when
     * the local clock reads 1,000,000 gives 500.
     */
    public static void setServerTimeOffset(long timeOffset) {
        instance.headerInterceptor.timeOffset = timeOffset - System.currentTimeMillis();
    }

    public static long getServerTimeOffset() {
        return instance.headerInterceptor.timeOffset;
    }

    /**
     * Caches the client on the first call, so both Retrofits built in the constructor get the same
     * client and interceptors. That means HostInterceptor also sees login-host requests, which it
     * passes through.
     */
    private OkHttpClient buildOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(hostInterceptor)
                    .addInterceptor(headerInterceptor)
                    .addInterceptor(new okhttp3.logging.HttpLoggingInterceptor().setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BASIC))
                    .connectTimeout(15L, TimeUnit.SECONDS)
                    .readTimeout(20L, TimeUnit.SECONDS)
                    .build();
        }

        return okHttpClient;
    }
}
