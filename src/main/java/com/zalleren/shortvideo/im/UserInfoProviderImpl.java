/*
 * Supplies user profiles to the SDK on demand by returning whatever the SDK cache holds right
 * away. When that entry is missing or lacks a name or portrait, it also starts an API lookup. The
 * result is converted by RongImManager.toRongUserInfo and written back with refreshUserInfoCache,
 * so the first call for an unknown user returns null.
 */
package com.zalleren.shortvideo.im;

import android.text.TextUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import com.teldalin.astraealib.callback.ItemCallback;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.util.RxTransformers;

import io.rong.imkit.userInfoCache.RongUserInfoManager;

final class UserInfoProviderImpl implements RongIM.UserInfoProvider {

    private static final UserInfoProviderImpl INSTANCE = new UserInfoProviderImpl();

    private UserInfoProviderImpl() {
    }

    public static RongIM.UserInfoProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public UserInfo getUserInfo(String s) {
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(s);
        // An entry with an empty name or no portrait is returned as is, while a fresh copy is
        // requested.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getName()) || userInfo.getPortraitUri() == null) {
            // The request is asynchronous, so each call that finds incomplete data starts its own
            // lookup.
            ApiProvider.getUserApi().getUserById(s).compose(RxTransformers.threadTransformer()).subscribe(new ItemCallback<Messages.USER_OBJ>() {
                @Override
                public void onResult(Messages.USER_OBJ responseBody, int transactionId) {
                    // An empty or failed response leaves the cache unchanged.
                    if (responseBody != null && responseBody.data != null && responseBody.data.result != null) {
                        RongIM.getInstance().refreshUserInfoCache(RongImManager.toRongUserInfo(responseBody.data.result));
                    }
                }
            });
        }
        return userInfo;
    }
}
