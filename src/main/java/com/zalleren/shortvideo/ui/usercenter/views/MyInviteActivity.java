/*
 * Shows the user's invite balance and a paged list of invite sharing records. The first page is
 * loaded directly from onCreate, since there is no pull-to-refresh. Each reply to a first-page
 * load also sets the balance text. Reaching the list end loads older records from the last
 * record's target_time. Each call replaces the request held in requestSub.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teldalin.astraealib.callback.ItemCallback;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.model.entity.InviteBalanceInfo;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;
import com.zalleren.shortvideo.ui.usercenter.adapter.InviteBalanceAdapter;
import com.zalleren.shortvideo.util.RxTransformers;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class MyInviteActivity extends BaseTitleActivity {
    @BindView(R.id.tv_invite_balance)
    TextView mTvInviteBalance;
    @BindView(R.id.rv)
    RecyclerView mRv;
    InviteBalanceAdapter inviteAdapter;

    private View emptyView;
    /**
     * Set only from replies to a first-page load, and shown as a plain number.
     */
    private long sharingFee;
    private Subscription requestSub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invite);
        ButterKnife.bind(this);
        setTitleText("我的邀请");
        setMoreVisible(false);
        applyToolbarBackground();
        mRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        inviteAdapter = new InviteBalanceAdapter(this, new ArrayList<>());
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        inviteAdapter.setEmptyView(emptyView);
        inviteAdapter.setOnLoadMoreListener(() -> loadInvites(false));
        mRv.setAdapter(inviteAdapter);
        loadInvites(true);
    }

    /**
     * A first-page load sends -1 with "DOWN". A load-more sends the last record's target_time with
     * "UP", for example (2000, "UP", 0), or -1 if there is no last record.
     */
    private void loadInvites(final boolean isRefresh) {
        long targetTime = -1;
        if (!isRefresh) {
            InviteBalanceInfo lastData = (InviteBalanceInfo) inviteAdapter.getLastData();
            targetTime = lastData != null ? lastData.target_time : -1;
        }
        RxTransformers.unsubscribe(requestSub);
        requestSub = ApiProvider.getMainApi().getInvites(targetTime, isRefresh ? "DOWN" : "UP", 0)
                .compose(RxTransformers.<Messages.INVITE_OBJ>retryTransformer())
                .subscribe(new ItemCallback<Messages.INVITE_OBJ>() {
                    @Override
                    public void onResult(Messages.INVITE_OBJ inviteObj, int errCode) {
                        if (inviteObj != null) {
                            if (inviteObj.data != null && inviteObj.data.result != null) {
                                if (isRefresh) {
                                    // The balance and the load-more reset come only with a
                                    // first-page reply, so later pages leave the shown balance
                                    // unchanged.
                                    sharingFee = inviteObj.data.result.sharing_fee;
                                    mTvInviteBalance.setText(String.valueOf(sharingFee));
                                    inviteAdapter.setEnableLoadMore(true);
                                }
                                if (inviteObj.data.result.invite_sharing_infos != null && inviteObj.data.result.invite_sharing_infos.size() > 0) {
                                    showInvites(isRefresh, inviteObj.data.result.invite_sharing_infos);
                                } else {
                                    // Marks load-more finished for both load types, so an empty
                                    // first page also stops further paging.
                                    showNoInvites(isRefresh);
                                }
                            } else {
                                // A reply with no data or no result shows the server message, and
                                // only a load-more is marked failed.
                                showMessage(inviteObj.message, 1);
                                notifyLoadMoreFailed(isRefresh);
                            }
                        } else {
                            // 103: network error
                            switch (errCode) {
                                case 103:
                                    showMessage(getString(R.string.network_error_msg), 1);
                                    break;
                                default:
                                    showMessage(getString(R.string.server_error_msg), 1);
                                    break;
                            }
                            notifyLoadMoreFailed(isRefresh);
                        }
                    }

                });
    }

    /**
     * A first-page load has no refresh indicator to end, so only a load-more needs its footer
     * marked failed.
     */
    private void notifyLoadMoreFailed(boolean isRefresh) {
        if (!isRefresh) {
            mRv.post(() -> inviteAdapter.loadMoreFail());
        }
    }

    private void showNoInvites(boolean isRefresh) {
        // isRefresh is not read; loadMoreEnd is posted in every case.
        mRv.post(() -> inviteAdapter.loadMoreEnd());
    }

    /**
     * A first-page reply replaces the records. Later pages are appended and load-more is completed
     * on the list's message queue.
     */
    private void showInvites(boolean isRefresh, List<InviteBalanceInfo> balanceInfos) {
        if (isRefresh) {
            inviteAdapter.setNewData(balanceInfos);
        } else {
            mRv.post(() -> {
                inviteAdapter.addData(balanceInfos);
                inviteAdapter.loadMoreComplete();
            });
        }
    }
}
