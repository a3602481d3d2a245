/*
 * Supplies moment lists from the network only, with no local cache. fetchMoments picks a MainApi
 * endpoint by page id and turns down into the "DOWN" or "UP" direction string. Each call goes
 * through the thread transformer, and MomentResultMapper then unwraps the response into a list or
 * an error. saveMoments and notifyError do nothing, so callers can treat this like the database
 * repository.
 */
package com.zalleren.shortvideo.model.feed;

import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.api.MainApi;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.MomentInfo;
import com.zalleren.shortvideo.util.RxTransformers;

import rx.Observable;

import java.util.List;

public class MomentRepository implements com.zalleren.shortvideo.model.database.MomentRepository {

    private static MomentRepository instance;

    private MomentRepository() {
    }

    public static MomentRepository getInstance() {
        if (instance == null) {
            instance = new MomentRepository();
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
    public void saveMoments(List<MomentInfo> moments, int page) {
        // do nothing
    }

    @Override
    public Observable<List<MomentInfo>> fetchMoments(boolean down, long base, int page, String follows) {
        MainApi api = ApiProvider.getMainApi();
        // Any page id not listed falls through to the general getMoments feed.
        switch (page) {
            case 8000009:
                return api.getFollowMomentsV2(base, down ? "DOWN" : "UP", 0)
                        .compose(RxTransformers.<Messages.MOMENTS_OBJ>threadTransformer())
                        .flatMap(MomentResultMapper.getInstance());
            case 80000008:
                // Needs a signed-in user, since the current user's id is read here.
                return api.getLikedMoments(base, down ? "DOWN" : "UP", AccountManager.getCurrentUser().user_id, 0)
                        .compose(RxTransformers.<Messages.MOMENTS_OBJ>threadTransformer())
                        .flatMap(MomentResultMapper.getInstance());
            case 80000001:
                return api.getIncome(base, down ? "DOWN" : "UP", 0)
                        .compose(RxTransformers.<Messages.MOMENTS_OBJ>threadTransformer())
                        .flatMap(MomentResultMapper.getInstance());
            case 80000007:
                return api.getUserOrders(base, down ? "DOWN" : "UP", 0)
                        .compose(RxTransformers.<Messages.MOMENTS_OBJ>threadTransformer())
                        .flatMap(MomentResultMapper.getInstance());
            // Both page ids share one endpoint, passing the caller's follows string through as an
            // argument.
            case 80000004:
            case 80000005:
                return api.getPersonalMoments(base, follows, down ? "DOWN" : "UP", 0)
                        .compose(RxTransformers.<Messages.MOMENTS_OBJ>threadTransformer())
                        .flatMap(MomentResultMapper.getInstance());
            case 80000016:
                return api.getRecommendedAppointMoments(base, down ? "DOWN" : "UP", 0)
                        .compose(RxTransformers.<Messages.MOMENTS_OBJ>threadTransformer())
                        .flatMap(MomentResultMapper.getInstance());
            case 80000017:
                return api.getFollowMoments(base, down ? "DOWN" : "UP", 0)
                        .compose(RxTransformers.<Messages.MOMENTS_OBJ>threadTransformer())
                        .flatMap(MomentResultMapper.getInstance());
            default:
                return api.getMoments(base, down ? "DOWN" : "UP", 0)
                        .compose(RxTransformers.<Messages.MOMENTS_OBJ>threadTransformer())
                        .flatMap(MomentResultMapper.getInstance());
        }
    }

}
