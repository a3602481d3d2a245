/*
 * Unwraps a moments response into a one-item Observable of its result list. If the response, its
 * data or the list is null, it returns an error with a ConnectException instead, so subscribers
 * get onError rather than a null.
 */
package com.zalleren.shortvideo.model.feed;

import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.MomentInfo;

import rx.Observable;
import rx.functions.Func1;

import java.net.ConnectException;
import java.util.List;

final class MomentResultMapper implements Func1<Messages.MOMENTS_OBJ, Observable<List<MomentInfo>>> {

    /**
     * The mapper holds no state, so one shared instance serves every stream.
     */
    private static final MomentResultMapper INSTANCE = new MomentResultMapper();

    private MomentResultMapper() {
    }

    public static MomentResultMapper getInstance() {
        return INSTANCE;
    }

    @Override
    public Observable<List<MomentInfo>> call(final Messages.MOMENTS_OBJ result) {
        if (result == null || result.data == null || result.data.result == null) {
            return Observable.error(new ConnectException());
        }
        return Observable.just(result.data.result);
    }
}
