/*
 * Stand-in for RongCloud IMKit 2.x: IMKit's cache of user profiles. A miss asks the app's
 * UserInfoProvider once (a nested ask for the same id from inside the provider sees the cache
 * only); what the provider or refreshUserInfoCache hands in is kept.
 */
package io.rong.imkit.userInfoCache;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RongUserInfoManager {

    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    private final Map<String, UserInfo> cache = new HashMap<>();
    private final Set<String> asking = new HashSet<>();
    private RongIM.UserInfoProvider provider;
    private boolean cacheUserInfo = true;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setIsCacheUserInfo(boolean isCache) {
        this.cacheUserInfo = isCache;
    }

    public synchronized void setUserInfoProvider(RongIM.UserInfoProvider provider) {
        this.provider = provider;
    }

    public UserInfo getUserInfo(String userId) {
        if (userId == null) {
            return null;
        }
        RongIM.UserInfoProvider currentProvider;
        synchronized (this) {
            UserInfo cached = cache.get(userId);
            if (cached != null || provider == null || asking.contains(userId)) {
                return cached;
            }
            asking.add(userId);
            currentProvider = provider;
        }
        UserInfo info;
        try {
            info = currentProvider.getUserInfo(userId);
        } finally {
            synchronized (this) {
                asking.remove(userId);
            }
        }
        if (info != null) {
            synchronized (this) {
                if (cacheUserInfo) {
                    cache.put(userId, info);
                }
            }
        }
        return info;
    }

    /** Keeps the profile and lets IMKit's screens redraw with it. */
    public void setUserInfo(UserInfo info) {
        if (info == null || info.getUserId() == null) {
            return;
        }
        synchronized (this) {
            cache.put(info.getUserId(), info);
        }
        RongIMClient.getInstance().notifyStoreChanged();
    }
}
