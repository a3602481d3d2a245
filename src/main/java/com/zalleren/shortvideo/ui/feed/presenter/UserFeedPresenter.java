/*
 * Presenter for a paged user list tied to one userId. For page type 80000006 the first load shows
 * cached users and then fetches from the network; every other load fetches directly, paging by the
 * target_time of the user the view returns. All requests share one CompositeSubscription, which is
 * cleared before each network fetch, so only the latest fetch can reach the view. reload() clears
 * the requests and detaches the view, and attachView can supply a new one afterwards.
 */
package com.zalleren.shortvideo.ui.feed.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import com.teldalin.astraealib.callback.ItemCallback;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.database.CachedUserRepository;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.feed.contract.UserListContract;
import com.zalleren.shortvideo.util.RxTransformers;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class UserFeedPresenter implements UserListContract.UserListPresenter {
    private final CachedUserRepository repository;
    private final Context context;
    private UserListContract.UserListView view;

    /**
     * Cleared both by the cache callback and after a network fetch starts, so only the very first
     * load of page type 80000006 reads the cache.
     */
    private boolean firstLoad = true;
    private final CompositeSubscription disposables;


    /**
     * Sent with every fetchUsers request to pick whose list is loaded.
     */
    private final String userId;

    public UserFeedPresenter(Context context, UserListContract.UserListView view, CachedUserRepository repository,
                             String userId) {
        this.view = view;
        this.context = context;
        this.disposables = new CompositeSubscription();
        this.repository = repository;
        this.userId = userId;
        this.view.setPresenter(this);
    }

    @Override
    public void reload() {
        // clear() unsubscribes and removes the tracked requests but keeps the composite usable, so
        // later loads can add to it again; unsubscribe() would not allow that.
        disposables.clear();
        this.view = null;
    }

    @Override
    public void attachView(UserListContract.UserListView usersDashboardFragment) {
        this.view = usersDashboardFragment;
    }

    @Override
    public void loadUsers(final boolean reload, final int pageType) {
        if (view == null) return;

        if (firstLoad && pageType == 80000006) {  //load local data firstly
            loadCachedUsers(pageType);
        } else {

            // Cancels every tracked request, including an earlier fetch or a pending cache load,
            // before the new fetch is added.
            disposables.clear();

            // Example: reload gives -1; a load-more whose current user has target_time 900 sends
            // 900; if the view returns null the request still starts from -1.
            long targetTime = -1;
            if (!reload) {  //if is load more,set target time
                UserInfo moment = view.getUser();

                if (moment != null) targetTime = moment.target_time;
            }

            Subscription subscription = repository.fetchUsers(reload, targetTime, pageType, userId)
                    .compose(RxTransformers.retryTransformer())
                    .subscribe(new ItemCallback<List<UserInfo>>() {
                        @SuppressLint("SwitchIntDef")
                        @Override
                        public void onResult(List<UserInfo> users, int errorCode) {

                            // A reload calls showEmpty(true) before either showing the users or,
                            // for an empty list, calling showLoading(reload).
                            if (users != null) {
                                if(reload) {
                                    view.showEmpty(true);
                                }
                                if(users.size()>0)
                                    view.showUsers(reload,users);
                                else
                                    view.showLoading(reload);
                            } else {

                                // With no users, error code 100 shows the no-more-data toast and
                                // then the same showLoading call as an empty page; 103 shows the
                                // network error and any other code the server error.
                                switch (errorCode) {

                                    case 100:
                                        view.showToast(context.getString(R.string.no_more_data),Toast.LENGTH_SHORT);
                                        view.showLoading(reload);
                                        break;

                                    case 103:
                                        view.showError(reload, context.getString(R.string.network_error_msg));
                                        break;

                                    default:
                                        view.showError(reload, context.getString(R.string.server_error_msg));
                                        break;
                                }
                            }
                        }
                    });

            disposables.add(subscription);
            firstLoad = false;
        }
    }

    /**
     * Tracked in disposables, so reload() cancels it before the view is released.
     */
    private void loadCachedUsers(final int pageType) {
        // Reads cached users for the page type, shows a non-empty result as a replacement list
        // followed by showEmpty(false), and then always starts a network reload.
        Subscription subscription = repository.loadLocalUsers(pageType)
                .subscribe(new ItemCallback<List<UserInfo>>() {

                    @Override
                    public void onResult(List<UserInfo> users, int errorCode) {
                        // firstLoad must be cleared before the nested loadUsers call, or that call
                        // would return here and read the cache again instead of fetching.
                        firstLoad = false;

                        if (users != null && users.size() > 0) {
                            //show cached data immediately
                            view.showUsers(true, users);
                            view.showEmpty(false);
                        }

                        loadUsers(true, pageType); //load immediately after loading local data
                    }
                });
        disposables.add(subscription);
    }

}
