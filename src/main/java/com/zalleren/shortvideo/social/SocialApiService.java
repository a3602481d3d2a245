/*
 * Declares the Retrofit endpoints used for social login info, parameters and Weibo posting, each
 * returning an RxJava Observable. Every method takes its full address at call time through @Url,
 * so none relies on a fixed path.
 */
package com.zalleren.shortvideo.social;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.zalleren.shortvideo.social.bean.SLoginInfo;
import com.zalleren.shortvideo.social.bean.SShareInfo;
import com.zalleren.shortvideo.social.bean.WBUrlsInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;
import rx.Observable;

import java.util.Map;

public interface SocialApiService {
    @GET
    Observable<SLoginInfo> fetchLoginInfo(@Url String url);

    @GET
    Observable<Map> fetchParams(@Url String url);

    /**
     * Text-only post, sent as a form body with access_token and status fields.
     */
    @FormUrlEncoded
    @POST
    Observable<SShareInfo> postShareText(@Url String url, @Field("access_token") String token, @Field("status") String text);

    /**
     * Image post: the token and status travel as multipart parts next to the image part.
     */
    @Multipart
    @POST
    Observable<SShareInfo> postShareWithImage(@Url String url, @Part("access_token") RequestBody token, @Part("status") RequestBody text, @Part MultipartBody.Part imagePart);

    /**
     * The argument named params is used as the request URL.
     */
    @GET
    Observable<WBUrlsInfo> fetchWbUrls(@Url String params);
}
