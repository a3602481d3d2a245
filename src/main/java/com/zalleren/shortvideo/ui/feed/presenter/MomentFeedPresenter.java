/*
 * Presenter for a moment feed list. The first load of most page types shows moments cached by the
 * repository and then fetches from the network; later loads go straight to the network, paging by
 * the target_time of the view's last moment. Likes are applied to the moment object before the
 * request is sent, and payments and deletes report back through toasts and list updates. Requests
 * are tracked in fixed slots of a Subscription array (0 feed, 1 like, 3 refetch, 6 delete, 8
 * cache, 11 payment, 12 hot users), each cancelled before its slot is reused. reload() cancels
 * them all and detaches the view until attachView is called again.
 */
package com.zalleren.shortvideo.ui.feed.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.teldalin.astraealib.callback.ItemCallback;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.api.ApiService;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.database.CachedMomentRepository;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.MomentInfo;
import com.zalleren.shortvideo.model.entity.PayInfo;
import com.zalleren.shortvideo.util.RxTransformers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;

public class MomentFeedPresenter implements FeedContract.MomentPresenter {
    private final CachedMomentRepository repository;
    private final Context context;
    private FeedContract.MomentView view;

    /**
     * Cleared only in the cache callback; for the two page types that skip the cache it stays
     * true, which has no effect because loadMoments also tests the page type.
     */
    private boolean firstLoad = true;
    private final Subscription[] disposables;

    private int lastErrorCode = -1;
    /**
     * Set once in the constructor and read only to pick the no-more-data message; loadMoments
     * takes its own pageType parameter, which shadows this field inside that method.
     */
    private final int pageType;

    public MomentFeedPresenter(Context context, FeedContract.MomentView view,
                               CachedMomentRepository repository, int pageType) {
        this.view = view;
        this.context = context;
        this.repository = repository;
        this.disposables = new Subscription[13];
        this.pageType = pageType;
        this.view.setPresenter(this);
    }

    /**
     * Unsubscribes every slot and then drops the view; loadMoments returns early while view is
     * null, and a late feed result is discarded by the check in its callback.
     */
    @Override
    public void reload() {
        RxTransformers.unsubscribeAll(disposables);
        this.view = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 113 with RESULT_OK, the returned intent must carry the edited moment under
        // "moment", and it replaces the matching item; request 115 reloads the list whatever the
        // result code.
        if (resultCode == Activity.RESULT_OK && requestCode == 113) {
            final MomentInfo moment = data.getParcelableExtra("moment");
            view.updateMoment(moment);
        }

        if (requestCode == 115) {
            view.reloadMoments();
        }
    }

    @Override
    public void attachView(FeedContract.MomentView view) {
        this.view = view;
    }

    @Override
    public void loadMoments(final boolean reload, int pageType, String extraParam) {
        if (view == null) return;

        // The first load of any page type other than the two listed goes to the cache; the cache
        // callback clears firstLoad and calls back here with reload true, so the second pass takes
        // the network branch.
        if (firstLoad && pageType != 80000007 && pageType != 80000004) {  //load local data firstly
            loadCachedMoments(pageType, extraParam);
        } else {

            RxTransformers.unsubscribe(disposables[0]);

            // Example: reload gives -1 (start from the newest); a load-more whose last shown
            // moment has target_time 1700 sends 1700; a load-more with no last moment still sends
            // -1.
            long targetTime = -1;
            if (!reload) {  //if is load more,set target time
                MomentInfo moment = this.view.getLastMoment();

                if (moment != null) targetTime = moment.target_time;
            }

            disposables[0] = repository.fetchMoments(reload, targetTime, pageType, extraParam)
                    .compose(RxTransformers.retryTransformer())
                    .subscribe(new ItemCallback<List<MomentInfo>>() {
                        @SuppressLint("SwitchIntDef")
                        @Override
                        public void onResult(List<MomentInfo> moments, int errorCode) {

                            // The view is read through the field, not a captured copy, so a result
                            // arriving after reload() is dropped.
                            if (MomentFeedPresenter.this.view == null) {  //already released
                                return;
                            }

                            if (moments != null) {
                                // setRefreshing(true) runs for every reload result, including an
                                // empty one, before the list or the empty state is shown.
                                if (reload) {
                                    view.setRefreshing(true);
                                }

                                if (moments.size() > 0) {
                                    view.showMoments(reload, moments);
                                } else {
                                    view.showEmptyState(reload);
                                }
                            } else {

                                // With no moments, error code 100 shows a no-more-data toast (the
                                // following-feed text when this presenter's own pageType is
                                // 80000001) and then the empty state; 103 shows the network error
                                // and any other code the server error.
                                switch (errorCode) {

                                    case 100:
                                        view.showToast(context.getString(MomentFeedPresenter.this.pageType ==
                                                80000001 ? R.string.following_no_more_data
                                                : R.string.no_more_data), Toast.LENGTH_SHORT);
                                        view.showEmptyState(reload);
                                        break;

                                    case 103:
                                        view.showLoadError(reload, context.getString(R.string.network_error_msg));
                                        break;

                                    default:
                                        view.showLoadError(reload, context.getString(R.string.server_error_msg));
                                        break;

                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void loadHotUsers(final int pageType, final boolean reload, int num, long time) {

        // Only page type 80000017 has hot users; any other type returns without a request.
        if (pageType != 80000017) return;

        RxTransformers.unsubscribe(disposables[12]);

        //fetch hot users
        disposables[12] = ApiProvider.getMainApi()
                .getMainFeed(time, num, 10)
                .compose(RxTransformers.retryTransformer())
                .subscribe(new ItemCallback<Messages.MAIN_FEED_OBJ>() {

                    @Override
                    public void onResult(Messages.MAIN_FEED_OBJ mainFeedObj, int errorCode) {

                        // Only hot_avatar_users from the main feed response is used, and a failed
                        // or partial response is ignored without a message.
                        if (mainFeedObj != null && mainFeedObj.data != null &&
                                mainFeedObj.data.result != null) {
                            view.showHotUsers(reload, mainFeedObj.data.result.
                                    hot_avatar_users);
                        }
                    }

                });
    }

    /**
     * Guests are sent to login and the moment is left untouched. For others the moment is updated
     * before the request, and the response is never inspected, so a failed request leaves the
     * local change in place.
     */
    @Override
    public void setLiked(final MomentInfo moment, final boolean isLiked) {
        if (AccountManager.isGuest()) {
            view.toLogin();
            return;
        }


        moment.like_status = isLiked ? 1 : 0;
        // Example: isLiked true with like_count 7 gives like_status 1 and like_count 8, and the
        // check below then sends likeMoment.
        moment.like_count += isLiked ? 1 : -1;

        // Slot 1 is shared by all moments, so starting a new toggle cancels any earlier pending
        // one, even on another moment, while the earlier local change stays.
        RxTransformers.unsubscribe(disposables[1]);

        ApiService like = ApiProvider.getUserApi();

        HashMap<String, String> params = new HashMap<>();
        params.put("moment_id", moment.moment_id);
        params.put("user_id", AccountManager.getCurrentUser().user_id);
        params.put("des_user_id", moment.user_id);

        Observable<Messages.BOOL_OBJ> observable;
        // The request is chosen from the status just written: isLiked false leads to status 0 and
        // unlikeMoment, isLiked true leads to likeMoment.
        if (moment.like_status == 0) {
            observable = like.unlikeMoment(params);
        } else
            observable = like.likeMoment(params);

        disposables[1] = observable.compose(RxTransformers.threadTransformer())
                .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ resultBean, int
                            errorCode) {
                        // already update ui, do nothing
                    }
                });
    }

    /**
     * Pays the moment's price as a virtual deal from the current user to the author (read from
     * moment.user) in slot 11. The loading indicator shown here is hidden by every failure branch,
     * or by refreshMoment after a successful payment.
     */
    @Override
    public void payRedPacket(final MomentInfo moment) {
        this.view.showLoading(true, "正在支付...");

        RxTransformers.unsubscribe(disposables[11]);

        PayInfo virtualOrderInfo = new PayInfo();
        virtualOrderInfo.content = context.getString(R.string.desc_red_packet);
        virtualOrderInfo.des_user_id = moment.user.user_id;
        virtualOrderInfo.user_id = AccountManager.getCurrentUser().user_id;
        virtualOrderInfo.moment_id = moment.moment_id;
        virtualOrderInfo.pay_style = 1;
        virtualOrderInfo.pay_type = 3;
        virtualOrderInfo.total_fee = moment.price;

        disposables[11] = ApiProvider.getUserApi()
                .payVirtualDeal(virtualOrderInfo).compose(RxTransformers.threadTransformer())
                .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ payStatusObj, int errorCode) {
                        if (payStatusObj != null) {

                            if (payStatusObj.data != null && payStatusObj.data.result != null &&
                                    payStatusObj.data.result
                                    ) refreshMoment(moment);
                            //show error msg
                            else {
                                view.showLoading(false, "");
                                view.showToast(payStatusObj.message, Toast.LENGTH_SHORT);
                            }
                        } else {
                            view.showLoading(false, "");
                            view.showToast(context.getString(R.string.network_error_msg),
                                    Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Refetches a paid moment in slot 3, hides the loading indicator, and on success shows a
     * toast, passes the fresh moment to showMoment and then calls refreshMomentStatus(false,
     * null); a null moment sends no request.
     */
    public void refreshMoment(final MomentInfo moment) {

        if (moment != null) {

            RxTransformers.unsubscribe(disposables[3]);

            disposables[3] = ApiProvider.getMainApi()
                    .getMomentDetail(moment.moment_id).compose(RxTransformers.threadTransformer())
                    .subscribe(new ItemCallback<Messages.MOMENT_OBJ>() {
                        @Override
                        public void onResult(Messages.MOMENT_OBJ momentInfoObj, int errorCode) {
                            view.showLoading(false, "");
                            if (momentInfoObj != null) {
                                if (momentInfoObj.data != null && momentInfoObj.data.result != null) {

                                    view.showToast("支付成功", Toast.LENGTH_SHORT);
                                    view.showMoment(momentInfoObj.data.result);
                                    view.refreshMomentStatus(false, null);

                                } else view.showToast(momentInfoObj.message, Toast.LENGTH_SHORT);
                            } else view.showToast(context.getString(R.string.network_error_msg),
                                    Toast.LENGTH_SHORT);
                        }
                    });
        }
    }

    /**
     * Deletes through the main API in slot 6; position is captured at call time, so the item
     * removed on success is whatever sits at that index when the result arrives.
     */
    @Override
    public void deleteMoment(String user_id, String des_user_id, String moment_id, int status, final int position) {
        RxTransformers.unsubscribe(disposables[6]);
        disposables[6] = ApiProvider.getMainApi().deleteMoment(buildParams(user_id, des_user_id, moment_id,
                status))
                .compose(RxTransformers.threadTransformer())
                .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ resultBeanObj, int errorCode) {
                        if (resultBeanObj != null && resultBeanObj.data != null && resultBeanObj
                                .data.result != null
                                && resultBeanObj.data.result) {
                            view.showToast("永久删除成功", Toast.LENGTH_SHORT);
                            view.removeItem(position);
                        } else view.showToast("永久删除失败", Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * The acting user goes under "ope_user_id" and status is sent as its decimal string, for
     * example 2 becomes "2".
     */
    @NonNull
    private Map<String, String> buildParams(String user_id, String des_user_id, String moment_id, int status) {
        Map<String, String> params = new HashMap<>();
        params.put("ope_user_id", user_id);
        params.put("des_user_id", des_user_id);
        params.put("moment_id", moment_id);
        params.put("status", String.valueOf(status));
        return params;
    }

    /**
     * Loads cached moments in slot 8 and then always starts a network reload, even when the cache
     * is empty, null or failed. Cached moments are shown as a full replacement and refreshing is
     * turned off.
     */
    private void loadCachedMoments(final int momentType, final String extraData) {
        RxTransformers.unsubscribe(disposables[8]);

        disposables[8] = repository.loadLocalMoments(momentType, extraData)
                .compose(RxTransformers.threadTransformer()).subscribe(new ItemCallback<List<MomentInfo>>() {

            @Override
            public void onResult(List<MomentInfo> momentInfos, int errorCode) {
                // Clearing firstLoad before the nested loadMoments call is what routes that call
                // to the network; without it the cache would be loaded again endlessly.
                firstLoad = false;

                if (momentInfos != null && momentInfos.size() > 0) {
                    //show cached data immediately
                    view.showMoments(true, momentInfos);
                    view.setRefreshing(false);
                }

                loadMoments(true, momentType, extraData); //load immediately after loading local data
            }
        });
    }
}
