/*
 * Supplies user lists from the network only. fetchUsers picks a MainApi endpoint by page id,
 * applies the thread transformer, and unwraps the response with UserResultMapper. saveUsers and
 * notifyError do nothing, so no caching takes place here.
 */
package com.zalleren.shortvideo.model.feed;

import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.api.MainApi;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.util.RxTransformers;

import rx.Observable;

import java.util.List;

public class UserRepository implements com.zalleren.shortvideo.model.database.UserRepository {

    private static UserRepository instance;

    private UserRepository() {
    }

    public static UserRepository getInstance() {
        if (instance == null) {
            instance = new UserRepository();
        }
        return instance;
    }

    @Override
    public void clear() {
        // Only the static reference is reset; the next getInstance creates a new instance.
        instance = null;
    }

    @Override
    public void notifyError(int page) {
        // do nothing
    }

    @Override
    public void saveUsers(List<UserInfo> result, int page) {
        // do nothing
    }

    @Override
    public Observable<List<UserInfo>> fetchUsers(boolean down, long base, int page, String follows) {
        MainApi api = ApiProvider.getMainApi();
        switch (page) {
            case 80000006:
                // Lists follows for the signed-in user's id, so a current user must exist.
                return api.getUserFollows(base, down ? "DOWN" : "UP", AccountManager.getCurrentUser().user_id, 0)
                        .compose(RxTransformers.<Messages.USERS_OBJ>threadTransformer())
                        .flatMap(UserResultMapper.getInstance());
            case 80000010:
                // Same endpoint, but the id comes from the caller's follows argument.
                return api.getUserFollows(base, down ? "DOWN" : "UP", follows, 0)
                        .compose(RxTransformers.<Messages.USERS_OBJ>threadTransformer())
                        .flatMap(UserResultMapper.getInstance());
            default:
                // Any other page id gets the discovery user list.
                return api.getDiscoverUsers(base, down ? "DOWN" : "UP", 0)
                        .compose(RxTransformers.<Messages.USERS_OBJ>threadTransformer())
                        .flatMap(UserResultMapper.getInstance());
        }
    }

}
