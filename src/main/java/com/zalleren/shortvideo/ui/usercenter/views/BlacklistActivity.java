/*
 * Lists the users the current user has blacklisted, ten at a time, and lets them remove a user
 * from the blacklist or open a user's feed. The first page is loaded with direction "DOWN" and no
 * time; each later page uses direction "UP" and the target_time of the last loaded user. The
 * removal call and the page load each hold one slot in the subscriptions array, so a new request
 * of either kind cancels only the previous one of that kind. On finish, the number of users still
 * listed is returned to the caller as "size".
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.listener.OnItemChildClickListener;
import com.teldalin.astraealib.callback.ItemCallback;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.authentication.view.LoginActivity;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;
import com.zalleren.shortvideo.ui.usercenter.adapter.UserInfoAdapter;
import com.zalleren.shortvideo.util.RxTransformers;

import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.List;

import rx.Subscription;

public class BlacklistActivity extends BaseTitleActivity {
    @BindView(R.id.rv)
    RecyclerView mRv;
    UserInfoAdapter adapter;
    /**
     * Two slots: index 0 for the blacklist-removal request and index 1 for the page load.
     */
    private Subscription[] subscriptions;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);
        ButterKnife.bind(this);
        applyToolbarBackground();
        setTitleText("黑名单");
        setMoreVisible(false);
        subscriptions = new Subscription[2];
        // Starts with no data; rows arrive from the first loadUsers call.
        adapter = new UserInfoAdapter(R.layout.item_blacklist, null);
        mRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRv.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // The row at the clicked position is read before the request so its user id goes
                // into the removal call.
                final UserInfo user = (UserInfo) BlacklistActivity.this.adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.chat:
                        // Guests are sent to login and no request is made.
                        if (AccountManager.isGuest()) {
                            startActivity(new Intent(BlacklistActivity.this, LoginActivity.class));
                            return;
                        }
                        RxTransformers.unsubscribe(subscriptions[0]);
                        HashMap<String,String> map = new HashMap<>();
                        // The user id goes in as "des_user_id" with "state" "0".
                        map.put("des_user_id",user.user_id);
                        map.put("state","0");
                        subscriptions[0] = ApiProvider.getUserApi().addLiveBlack(map)
                                .compose(RxTransformers.<Messages.BOOL_OBJ>threadTransformer())
                                .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                                    @Override
                                    public void onResult(Messages.BOOL_OBJ result, int code) {
                                        if (result != null) {
                                            // A response without a true result counts as a failure
                                            // and shows the server's message; only a true result
                                            // removes the row.
                                            if (result.data == null || result.data.result == null || !result.data.result) {
                                                showError(result.message);
                                            }else {
                                                showError("移除黑名单成功");
                                                // Removes by the position captured at click time, so
                                                // the row must not have moved before the response
                                                // arrives.
                                                BlacklistActivity.this.adapter.remove(position);
                                            }
                                        }else {
                                            showError(getString(R.string.server_error_msg));
                                        }
                                    }
                                });
                        // The IM client's blacklist entry is removed right after the server
                        // request is sent, without waiting for its result.
                        RongIMClient.getInstance().removeFromBlacklist(user.user_id,null);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap anywhere else on the row opens that user's feed.
                UserInfo userInfo = (UserInfo) BlacklistActivity.this.adapter.getItem(position);
                openUserFeed(userInfo);
            }
        });
        adapter.setOnLoadMoreListener(BlacklistLoadMoreListener.create(this));
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view,null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        adapter.setEmptyView(emptyView);
        mRv.setAdapter(adapter);
        // Load-more stays off until the first page arrives, so an empty list cannot ask for a
        // second page.
        adapter.setEnableLoadMore(false);
        loadUsers(true);
    }

    void loadMore() {
        loadUsers(false);
    }

    private void loadUsers(final boolean refresh) {
        // -1 means no starting time for the first page; later pages start from the last loaded
        // user's target_time.
        long targetTime = -1;
        if (!refresh) {
            targetTime = ((UserInfo) adapter.getLastData()).target_time;
        }
        RxTransformers.unsubscribe(subscriptions[1]);
        subscriptions[1] = ApiProvider.getMainApi().getBlacklist(targetTime, refresh ? "DOWN" : "UP", 10)
                .compose(RxTransformers.<Messages.USERS_OBJ>retryTransformer())
                .subscribe(new ItemCallback<Messages.USERS_OBJ>() {
                    @Override
                    public void onResult(Messages.USERS_OBJ result, int code) {
                        // Load-more is turned on after any complete first-page response, even when
                        // that page is empty.
                        if (result != null && result.data != null && result.data.result != null) {
                            if (refresh) {
                                adapter.setEnableLoadMore(true);
                            }
                            if (result.data.result.size() > 0) {
                                showUsers(refresh, result.data.result);
                            }else {
                                handleEmpty(refresh);
                            }
                        } else {
                            int resId;
                            // Code 103 shows the network error text; any other code shows the
                            // server error text.
                            switch (code) {
                                case 103:
                                    resId = R.string.network_error_msg;
                                    break;
                                default:
                                    resId = R.string.server_error_msg;
                                    break;
                            }
                            showError(getString(resId));
                            // The load-more failure step runs only for later pages; a failed first
                            // page shows the error toast and nothing else.
                            scheduleLoadMoreFail(refresh);
                        }
                    }
                });
    }


    /**
     * Posts onto the list view's queue, so the work runs on the main thread after the current
     * callback returns.
     */
    private void scheduleLoadMoreFail(boolean refresh) {
        if (!refresh) {
            mRv.post(BlacklistRefreshRunnable.create(this));
        }
    }

    void onLoadMoreFail() {
        adapter.loadMoreFail();
    }

    private void handleEmpty(boolean refresh) {
        if (refresh) {
            // An empty first page clears any rows still shown, so a stale list does not stay on
            // screen after a refresh.
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }else {
            // An empty later page is handled through a posted runnable instead of changing the
            // adapter directly.
            mRv.post(BlacklistRetryRunnable.create(this));
        }
    }

    void onLoadMoreEnd() {
        adapter.loadMoreEnd();
    }

    private void showUsers(boolean refresh, List<UserInfo> result) {
        if (refresh) {
            // A first page replaces all rows; later pages are added through a posted runnable.
            adapter.setNewData(result);
        } else {
            mRv.post(BlacklistUpdateRunnable.create(this, result));
        }
    }

    /**
     * Adds a later page to the end of the list and marks the load-more request as complete so the
     * next one can start.
     */
    void appendUsers(List<UserInfo> users) {
        adapter.addData(users);
        adapter.loadMoreComplete();
    }

    @Override
    public void finish() {
        // Sends back how many users remain, counting rows removed on this screen.
        Intent data = new Intent().putExtra("size",adapter.getData().size());
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both the removal request and the page load, so neither callback touches the
        // adapter after the activity is destroyed.
        RxTransformers.unsubscribeAll(subscriptions);
    }
}
