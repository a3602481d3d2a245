/*
 * Lazily creates and caches one Retrofit proxy per API interface from the RetrofitClient
 * singleton. RetrofitClient.init must run before the first getter call, or getInstance returns
 * null and the getter throws a NullPointerException.
 */
package com.zalleren.shortvideo.api;

public class ApiProvider {

    private static MainApi mainApi;
    private static LoginApi loginApi;
    private static ApiService userApi;

    public static MainApi getMainApi() {
        if (mainApi == null) {
            mainApi = RetrofitClient.getInstance().createService(MainApi.class);
        }
        return mainApi;
    }

    public static LoginApi getLoginApi() {
        if (loginApi == null) {
            // LoginApi is the only proxy built from the login Retrofit; MainApi and ApiService
            // both come from the main one.
            loginApi = RetrofitClient.getInstance().createLoginService(LoginApi.class);
        }
        return loginApi;
    }

    public static ApiService getUserApi() {
        if (userApi == null) {
            userApi = RetrofitClient.getInstance().createService(ApiService.class);
        }
        return userApi;
    }
}
