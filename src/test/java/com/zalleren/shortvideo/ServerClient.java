package com.zalleren.shortvideo;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalin.astraealib.util.CryptoUtil;
import com.zalleren.shortvideo.model.entity.UserInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The tests' own calls to the backend stand-in: what a person would do outside the app (read the
 * SMS that reached their phone) or set up beforehand.
 */
public final class ServerClient {

    /**
     * One client is shared by every call the tests make.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();
    private static final String API = "http://api.videoapp.example/";

    private ServerClient() {
    }

    public static JsonObject get(String url) throws IOException {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            // The response is closed by try-with-resources once its body has been read and parsed.
            return GSON.fromJson(response.body().string(), JsonObject.class);
        }
    }

    public static JsonObject post(String url, Object body) throws IOException {
        return post(url, body, null);
    }

    /** A POST made as the given user (the header the app's requests carry). */
    public static JsonObject post(String url, Object body, String userId) throws IOException {
        RequestBody json = RequestBody.create(MediaType.parse("application/json"), GSON.toJson(body));
        Request.Builder request = new Request.Builder().url(url).post(json);
        if (userId != null) {
            // Without userId the request carries no user header.
            request.header("userId", userId);
        }
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            return GSON.fromJson(response.body().string(), JsonObject.class);
        }
    }

    /** Uploads bytes to a file host, as the storage client does. */
    public static void put(String url, byte[] bytes) throws IOException {
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), bytes);
        CLIENT.newCall(new Request.Builder().url(url).put(body).build()).execute().close();
    }

    /** The SMS code the server issued to a mobile. */
    public static String smsCode(String mobile) throws IOException {
        return get(API + "test/sms?mobile=" + mobile)
                .getAsJsonObject("data").get("result").getAsString();
    }

    /** Registers an account by mobile the way the app does (SMS code, md5 of the password). */
    public static JsonObject registerAccount(String mobile, String md5Password) throws IOException {
        get("https://login.videoapp.example/v1/basic/authcode?check=true&mobile=" + mobile);
        JsonObject body = new JsonObject();
        body.addProperty("mobile", mobile);
        body.addProperty("pwd", md5Password);
        // The code is read after the authcode request above asked the server to send one.
        body.addProperty("code", smsCode(mobile));
        return post("https://login.videoapp.example/v1/user/register", body).getAsJsonObject("data");
    }

    /**
     * A member: an account registered by mobile with the tests' password "secret66", its profile
     * set to the given fields and values (a nickname completes it); as the server then holds it.
     */
    public static UserInfo member(String mobile, Object... profile) throws IOException {
        String id = registerAccount(mobile, CryptoUtil.md5String("secret66")).get("user_id").getAsString();
        Map<String, Object> fields = new HashMap<>();
        // profile holds field and value pairs, e.g. ("nickname", "Ida") gives {nickname=Ida}; an
        // odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < profile.length; i += 2) {
            fields.put((String) profile[i], profile[i + 1]);
        }
        // The update is sent as the new account itself, through the userId header.
        post(API + "v1/user/info/update", fields, id);
        // The user is read back so that the result shows what the server kept.
        return user(id);
    }

    /** The user as the server holds it now. */
    public static UserInfo user(String userId) throws IOException {
        // Here data.result is a JSON object, parsed straight into UserInfo.
        return GSON.fromJson(get(API + "v1/user/info/id?userId=" + userId).getAsJsonObject("data").get("result"), UserInfo.class);
    }

    /** The fan follows the star, as the fan's app asks. */
    public static void follow(String fanId, String starId) throws IOException {
        Map<String, String> body = new HashMap<>();
        body.put("user_id", starId);
        post(API + "v1/user/follow", body, fanId);
    }

    /** The test-only credit: what a finished recharge would add to a user's balance. */
    public static long credit(String userId, long amount) throws IOException {
        return get(API + "test/credit?userId=" + userId + "&amount=" + amount).getAsJsonObject("data").get("result").getAsLong();
    }

    public static byte[] bytes(String url) throws IOException {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
    }
}
