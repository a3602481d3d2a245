/*
 * Shows one feed page of users in a pull-to-refresh list that loads more rows at its end, with
 * loading done by a UserListContract presenter. A pull, an auto-refresh or the first display calls
 * presenter.loadUsers(true, feedPage), and reaching the end calls loadUsers(false, feedPage). The
 * presenter answers through showUsers, showError or showLoading, and each of these ends the
 * refresh or load-more state. Before refreshing, the fragment checks for a usable domain or
 * session, and the userVisible flag from setUserVisibleHint decides whether that check may run. It
 * also starts an auto-refresh when the page becomes visible with an empty list.
 */
package com.zalleren.shortvideo.ui.feed.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;

import com.teldalin.astraealib.Session;
import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.listener.OnItemChildClickListener;
import com.teldalin.astraealib.util.NetworkMonitor;
import com.teldalin.astraealib.util.ToastUtils;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.analytics.EventLogger;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.app.ActivityTracker;
import com.zalleren.shortvideo.authentication.view.LoginActivity;
import com.zalleren.shortvideo.state.AppConfig;
import com.zalleren.shortvideo.model.database.CachedUserRepository;
import com.zalleren.shortvideo.model.discovery.UserInfoDao;
import com.zalleren.shortvideo.model.feed.UserRepository;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.base.BaseFragment;
import com.zalleren.shortvideo.ui.feed.adapter.UserShowcaseAdapter;
import com.zalleren.shortvideo.ui.feed.contract.UserListContract;
import com.zalleren.shortvideo.ui.feed.presenter.UserFeedPresenter;
import com.zalleren.shortvideo.ui.widgets.RefreshHeaderView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class UserShowcaseFragment extends BaseFragment implements UserListContract.UserListView {

    @BindView(R.id.ptr)
    PtrFrameLayout mPtrFrame;
    @BindView(R.id.rv)
    RecyclerView mRecycler;

    @BindDimen(R.dimen.x40)
    int mBeanSize;
    @BindDimen(R.dimen.x16)
    int mGirdLayoutSpacing;
    private View emptyView;
    private TextView emptyText;
    private ImageView emptyImage;
    /**
     * Passed on every load and used to choose which analytics events are logged; 0 when no
     * arguments were given.
     */
    int feedPage;
    private String pageName;
    /**
     * Assigned only through setPresenter; onViewCreated calls attachView on it, so that call must
     * have happened before the view is created.
     */
    UserListContract.UserListPresenter presenter;
    UserShowcaseAdapter adapter;
    private String userId;

    /**
     * The values travel in the arguments bundle and are read back in onCreate.
     */
    public static UserShowcaseFragment newInstance(int feedPage, String pageName, String userId) {
        UserShowcaseFragment fragment = new UserShowcaseFragment();
        Bundle args = new Bundle();
        args.putInt("feedPage", feedPage);
        args.putString("pageName", pageName);
        args.putString("userId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, feedPage stays 0 and pageName and userId stay null.
        if (args != null) {
            feedPage = args.getInt("feedPage");
            pageName = args.getString("pageName");
            userId = args.getString("userId");
        }
        // The constructed presenter is not stored here; the presenter field is filled only when
        // setPresenter is called with it.
        new UserFeedPresenter(getContext(), this, CachedUserRepository.getInstance(
                UserInfoDao.getInstance(getContext()), UserRepository.getInstance()), userId);
        // Created in onCreate rather than with the view, so the list data outlives an
        // onDestroyView and onViewCreated cycle of the same fragment.
        adapter = new UserShowcaseAdapter(new ArrayList<>());
    }

    @SuppressLint("InflateParams")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached again each time a view is created, matching the reload call in onDestroyView.
        presenter.attachView(this);
        mRecycler.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                UserInfo userInfo = (UserInfo) UserShowcaseFragment.this.adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.chat:
                        /* 聊天需要登录 */
                        if (AccountManager.isGuest()) {
                            startActivity(new Intent(getContext(), LoginActivity.class));
                        } else {
                            RongIM.getInstance().startPrivateChat(getContext(), userInfo.user_id,
                                    userInfo.nickname);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserInfo userInfo = (UserInfo) UserShowcaseFragment.this.adapter.getItem(position);
                // Only two feed pages log an event on a row tap; every page then opens the user's
                // feed.
                switch (feedPage) {
                    case 80000002:
                        EventLogger.logEventId(2004);
                        break;
                    case 80000006:
                        EventLogger.logEventId(3014);
                        break;
                    default:
                        break;
                }
                openUserFeed(userInfo);
            }
        });
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecycler.setAdapter(adapter);
        // header view
        final RefreshHeaderView refreshHeaderView = RefreshHeaderView.create(getContext(),
                mPtrFrame);
        mPtrFrame.setHeaderView(refreshHeaderView);
        mPtrFrame.addPtrUIHandler(refreshHeaderView);
        mPtrFrame.setPullToRefresh(true);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // In the domain branch, work starts only while the page is visible, and a failed
                // domain request just stops the spinner.
                if (AppConfig.isDomainSafe) {
                    if (userVisible) {
                        ActivityTracker.getInstance().requestDomain(
                                getContext().getApplicationContext(),
                                success -> {
                                    if (success) {
                                        // Turning load-more off during a refresh keeps a load-more
                                        // request from running alongside it.
                                        showEmpty(false);
                                        presenter.loadUsers(true, feedPage);
                                    } else {
                                        mPtrFrame.refreshComplete();
                                    }
                                });
                    } else {
                        mPtrFrame.refreshComplete();
                    }
                } else {
                    // An active session loads at once; otherwise a visible page renews the session
                    // first, and a hidden page stops the spinner. Paths that do not load call
                    // refreshComplete themselves, while loading paths rely on the presenter's
                    // callback to do it.
                    if (Session.isActive()) {
                        reportEvent(2002);
                        showEmpty(false);
                        presenter.loadUsers(true, feedPage);
                    } else if (userVisible) {
                        // no active session: renew it before loading
                        AccountManager.refreshSession(success -> {
                            if (success) {
                                reportEvent(2002);
                                showEmpty(false);
                                presenter.loadUsers(true, feedPage);
                            } else {
                                // The failure toast says network error when there is no connection
                                // and server error otherwise.
                                if (NetworkMonitor.isConnected()) {
                                    showMessage(getContext().getString(R.string.server_error_msg), 1);
                                } else {
                                    showMessage(getContext().getString(R.string.network_error_msg), 1);
                                }
                                mPtrFrame.refreshComplete();
                            }
                        });
                    } else {
                        mPtrFrame.refreshComplete();
                    }
                }
            }
        });
        adapter.setOnLoadMoreListener(() -> {
            reportEvent(2003);
            presenter.loadUsers(false, feedPage);
        });
        // Inflated with no parent, so the root's layout params are lost; they are set explicitly
        // to fill the list.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, null);
        emptyView.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyText = (TextView) emptyView.findViewById(R.id.empty_tv);
        emptyImage = (ImageView) emptyView.findViewById(R.id.empty_iv);
        adapter.setEmptyView(emptyView);
        // Posted so the initial refresh runs after the frame has been laid out.
        mPtrFrame.post(PtrDelayedRefreshRunnable.create(mPtrFrame));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feed;
    }

    @Override
    public void refresh() {
        // The list scrolls to the top first only when it has rows.
        if (adapter.getItemCount() > 0) {
            mRecycler.smoothScrollToPosition(0);
        }
        mPtrFrame.post(PtrAutoRefreshRunnable.create(mPtrFrame));
    }

    @Override
    public void setPresenter(UserListContract.UserListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showUsers(boolean isRefresh, List<UserInfo> userInfos) {
        // A refresh replaces all rows and stops the header. A load-more appends rows inside a
        // post, so the adapter changes after the RecyclerView's current pass.
        if (isRefresh) {
            adapter.setNewData(userInfos);
            mPtrFrame.refreshComplete();
        } else {
            mRecycler.post(() -> {
                adapter.addData(userInfos);
                adapter.loadMoreComplete();
            });
        }
    }

    @Override
    public void showError(final boolean isRefresh, String msg) {
        // On a refresh failure, the empty view shows the error image and message; on a load-more
        // failure, the footer shows a failed state. Both cases toast the message.
        if (isRefresh) {
            emptyImage.setImageResource(R.drawable.error);
            emptyText.setText(msg);
            mPtrFrame.refreshComplete();
        } else {
            mRecycler.post(() -> adapter.loadMoreFail());
        }
        ToastUtils.showToast(getContext(), msg, 0);
    }

    @Override
    public void showLoading(boolean isPullRefresh) {
        // Handles the no-more-data case: a pull refresh clears the list and shows the no_friend
        // empty state, while a load-more marks the list's end.
        if (isPullRefresh) {
            emptyImage.setImageResource(R.drawable.no_friend);
            emptyText.setText(getString(R.string.no_more_data));
            // The backing list is cleared in place, so notifyDataSetChanged is needed for the list
            // to show the empty view.
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            mPtrFrame.refreshComplete();
        } else {
            mRecycler.post(() -> adapter.loadMoreEnd());
        }
    }

    @Override
    public UserInfo getUser() {
        // Gives the presenter the last row currently in the list.
        return (UserInfo) this.adapter.getLastData();
    }

    @Override
    public void showEmpty(boolean isLogin) {
        // Only switches load-more on or off; refresh paths pass false.
        adapter.setEnableLoadMore(isLogin);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called on every view destruction, while the adapter and its data stay with the fragment.
        presenter.reload();
    }

    /**
     * Changed only in setUserVisibleHint; the domain and session refresh paths check it before
     * doing network work.
     */
    boolean userVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only real changes are acted on, so each onPageStart is paired with exactly one
        // onPageEnd.
        if (userVisible != isVisibleToUser) {
            userVisible = isVisibleToUser;
            if (userVisible) {
                // Auto-refreshes on becoming visible only when the list is empty and no refresh is
                // running.
                if (adapter.getData().size() == 0 && !mPtrFrame.isRefreshing()) {
                    mPtrFrame.post(PtrAutoRefreshRunnable.create(mPtrFrame));
                }
                EventLogger.onPageStart(pageName);
            } else {
                EventLogger.onPageEnd(pageName);
            }
        }
    }

    private void reportEvent(int requestEventId) {
        // Only feed page 80000002 logs the given id, so reportEvent(2002) on page 80000006 logs
        // nothing.
        switch (feedPage) {
            case 80000002:
                EventLogger.logEventId(requestEventId);
                break;
            default:
                break;
        }
    }
}
