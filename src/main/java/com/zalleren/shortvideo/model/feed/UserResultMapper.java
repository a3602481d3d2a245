/*
 * Unwraps a users response into a one-item Observable of result.data.result. There is no null
 * check, so a null response or data throws inside flatMap, which RxJava turns into onError, while
 * a null list is emitted as is.
 */
package com.zalleren.shortvideo.model.feed;

import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.UserInfo;

import rx.Observable;
import rx.functions.Func1;

import java.util.List;

final class UserResultMapper implements Func1<Messages.USERS_OBJ, Observable<List<UserInfo>>> {

    private static final UserResultMapper INSTANCE = new UserResultMapper();

    private UserResultMapper() {
    }

    public static UserResultMapper getInstance() {
        return INSTANCE;
    }

    @Override
    public Observable<List<UserInfo>> call(final Messages.USERS_OBJ result) {
        return Observable.just(result.data.result);
    }
}
