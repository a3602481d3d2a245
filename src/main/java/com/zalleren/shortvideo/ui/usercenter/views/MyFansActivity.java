/*
 * Shows a paged list of users who follow an account, lets the user follow any of them, and loads
 * pages with pull-to-refresh for the newest page and load-more for older ones. A refresh comes
 * from the auto-refresh posted at setup or from a pull, and calls loadData(true). Reaching the
 * list end calls loadData(false), which pages from the last row's target_time. Each reply goes to
 * showFans, showEmpty or showError, and each of these ends either the pull-refresh or the
 * load-more state. All pending requests are cancelled in onDestroy.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.listener.OnItemChildClickListener;
import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.ToastUtils;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.authentication.view.LoginActivity;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;
import com.zalleren.shortvideo.ui.feed.adapter.UserSearchAdapter;
import com.zalleren.shortvideo.ui.widgets.RefreshHeaderView;
import com.zalleren.shortvideo.util.RxTransformers;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import rx.Subscription;

public class MyFansActivity extends BaseTitleActivity {
    @BindView(R.id.ptr)
    PtrFrameLayout mPtrFrame;
    @BindView(R.id.rv)
    RecyclerView mRecycler;
    UserSearchAdapter fansAdapter;

    private View emptyView;
    private TextView emptyText;
    private ImageView emptyImage;
    /**
     * Slot 0 holds the list request and slot 1 the follow request; starting a request in a slot
     * unsubscribes the one already there, so a new load replaces an unfinished one.
     */
    private Subscription[] requests = new Subscription[2];

    /**
     * Read from the "page_id" extra; at the default value the title and the request use the
     * current user, otherwise they use the account in userId.
     */
    private int pageId;
    /**
     * Read only when pageId differs from the default, in which case it is sent as the account
     * whose fans are listed.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fans);
        ButterKnife.bind(this);
        applyToolbarBackground();
        // 80000012 is the page id of the current user's own fans list
        pageId = getIntent().getIntExtra("page_id", 80000012);
        userId = getIntent().getStringExtra("user_id");
        setupViews();
    }

    @SuppressLint("InflateParams")
    private void setupViews() {
        setTitleText(pageId == 80000012 ? getString(R.string.mine_fans) : "TA的粉丝");
        setMoreVisible(false);
        fansAdapter = new UserSearchAdapter();
        mPtrFrame.setPullToRefresh(true);
        mRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Tapping a row opens that user's feed; tapping its follow view sends a follow request
        // only when follow_status is not 1, so rows already followed do nothing.
        mRecycler.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserInfo userInfo = (UserInfo) fansAdapter.getItem(position);
                // A null item ends the tap without opening anything.
                if (userInfo == null) {
                    return;
                }
                openUserFeed(userInfo);
            }

            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                UserInfo userInfo = (UserInfo) fansAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.follow:
                        if (userInfo.follow_status != 1) {
                            requestFollow(userInfo.user_id, position);
                        }
                        break;
                }
            }
        });
        mRecycler.setAdapter(fansAdapter);
        RefreshHeaderView headerView = RefreshHeaderView.create(this, mPtrFrame);
        mPtrFrame.setHeaderView(headerView);
        mPtrFrame.addPtrUIHandler(headerView);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Load-more is turned off while refreshing because both loads share slot 0, so a
                // load-more starting now would cancel the refresh request; it is turned back on
                // when the refresh reply arrives.
                fansAdapter.setEnableLoadMore(false);
                loadData(true);
            }
        });
        fansAdapter.setOnLoadMoreListener(() -> loadData(false));
        // The adapter shows this view whenever its data is empty; showEmpty and showError change
        // its image and text to tell the two cases apart.
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyText = (TextView) emptyView.findViewById(R.id.empty_tv);
        emptyImage = (ImageView) emptyView.findViewById(R.id.empty_iv);
        fansAdapter.setEmptyView(emptyView);
        // Posted so the refresh starts after setup returns; autoRefresh goes through
        // onRefreshBegin, which makes the first loadData(true) call.
        mPtrFrame.post(mPtrFrame::autoRefresh);
    }

    /**
     * Guests are sent to LoginActivity and no request is made; otherwise a follow request is built
     * holding only the target user id.
     */
    private void requestFollow(String targetId, final int position) {
        if (AccountManager.isGuest()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            RxTransformers.unsubscribe(requests[1]);
            UserInfo userInfo = new UserInfo().setUser_id(targetId);
            requests[1] = ApiProvider.getUserApi().followUser(userInfo)
                    .compose(RxTransformers.<Messages.BOOL_OBJ>threadTransformer())
                    .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                        @Override
                        public void onResult(Messages.BOOL_OBJ boolObj, int errCode) {
                            if (boolObj != null) {
                                // Only a non-null, true result counts as success; a false or
                                // missing result shows the server's own message instead.
                                if (boolObj.data != null && boolObj.data.result != null && boolObj.data.result) {
                                    showMessage("关注成功", 0);
                                    // The row is found by user id when the reply arrives, since a
                                    // refresh may have replaced the list after the tap.
                                    for (int i = 0; i < fansAdapter.getData().size(); i++) {
                                        UserInfo row = (UserInfo) fansAdapter.getItem(i);
                                        if (row != null && TextUtils.equals(row.user_id, targetId)) {
                                            row.follow_status = 1;
                                            fansAdapter.notifyItemChanged(i);
                                        }
                                    }
                                } else {
                                    showMessage(boolObj.message, 1);
                                }
                            } else {
                                showMessage(getString(R.string.server_error_msg), 1);
                            }
                        }
                    });
        }
    }

    /**
     * A refresh sends target time -1 with direction "DOWN". A load-more sends the last row's
     * target_time with "UP", so if the last row has target_time 1500 the call is (1500, "UP",
     * ...). If the adapter has no last row, the value stays -1.
     */
    final void loadData(boolean isRefresh) {
        RxTransformers.unsubscribe(requests[0]);
        long targetTime = -1;
        if (!isRefresh) {
            UserInfo lastData = (UserInfo) fansAdapter.getLastData();
            targetTime = lastData != null ? lastData.target_time : -1;
        }
        // The account sent is the current user's id at the default page id, and userId otherwise.
        requests[0] = ApiProvider.getMainApi().getUserFans(targetTime, isRefresh ? "DOWN" : "UP", pageId == 80000012 ? AccountManager.getCurrentUser().user_id : userId, 0 ).compose(RxTransformers.<Messages.USERS_OBJ>retryTransformer())
                .subscribe(new ItemCallback<Messages.USERS_OBJ>() {
                    @SuppressLint("SwitchIntDef")
                    @Override
                    public void onResult(Messages.USERS_OBJ usersObj, int errCode) {
                        if (usersObj != null) {
                            if (isRefresh) {
                                // Load-more comes back on only when a response object arrives; if
                                // a refresh fails with no object it stays off until a later
                                // refresh succeeds.
                                fansAdapter.setEnableLoadMore(true);
                            }
                            // A non-empty list is shown, while a null or empty one is handled as
                            // empty for either load type.
                            if (usersObj.data != null && usersObj.data.result != null && usersObj.data.result.size() > 0) {
                                showFans(isRefresh, usersObj.data.result);
                            } else {
                                showEmpty(isRefresh);
                            }
                        } else {
                            // 100: no data, 103: network error
                            switch (errCode) {
                                case 100:
                                    showMessage(getString(R.string.no_more_data), 0);
                                    showEmpty(isRefresh);
                                    break;
                                case 103:
                                    showError(isRefresh, getString(R.string.network_error_msg));
                                    break;
                                default:
                                    showError(isRefresh, getString(R.string.server_error_msg));
                                    break;
                            }
                        }
                    }
                });

    }

    /**
     * On refresh the rows are replaced and the pull ends. On load-more the new rows are appended
     * and loadMoreComplete is called, both posted to the list's message queue, so they run after
     * the callback returns.
     */
    public void showFans(boolean isRefresh, List<UserInfo> fans) {
        if (isRefresh) {
            fansAdapter.setNewData(fans);
            mPtrFrame.refreshComplete();
        } else {
            mRecycler.post(() -> {
                fansAdapter.addData(fans);
                fansAdapter.loadMoreComplete();
            });
        }
    }

    /**
     * On refresh the empty view gets the error image and message, which show only when no rows are
     * loaded, because rows from before are kept. On load-more the footer is marked failed. The
     * toast is shown in both cases.
     */
    public void showError(boolean isRefresh, String msg) {
        if (isRefresh) {
            emptyImage.setImageResource(R.drawable.error);
            emptyText.setText(msg);
            mPtrFrame.refreshComplete();
        } else {
            mRecycler.post(() -> fansAdapter.loadMoreFail());
        }
        ToastUtils.showToast(this, msg, Toast.LENGTH_LONG);
    }

    /**
     * On refresh the rows are cleared so the empty view appears with the no-data image. On
     * load-more, loadMoreEnd marks the list finished, so the adapter stops asking for pages.
     */
    public void showEmpty(boolean isRefresh) {
        if (isRefresh) {
            emptyImage.setImageResource(R.drawable.no_friend);
            emptyText.setText(getString(R.string.no_more_data));
            fansAdapter.getData().clear();
            fansAdapter.notifyDataSetChanged();
            mPtrFrame.refreshComplete();
        } else {
            mRecycler.post(() -> fansAdapter.loadMoreEnd());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both list and follow requests so their callbacks no longer touch the views of a
        // destroyed activity.
        RxTransformers.unsubscribeAll(requests);
    }
}
