/*
 * Shows the user's order history as a paged list, with pull-to-refresh for the newest page and
 * load-more for older ones. The refresh posted at the end of onCreate triggers the first
 * loadDetails(true). Reaching the list end calls loadDetails(false). Each reply goes to
 * showDetails, showEmpty or finishRefresh, which end the pull or the load-more state. A new call
 * unsubscribes the request still held in requestSub.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teldalin.astraealib.callback.ItemCallback;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.OrderDetail;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;
import com.zalleren.shortvideo.ui.usercenter.adapter.OrderDetailAdapter;
import com.zalleren.shortvideo.ui.widgets.RefreshHeaderView;
import com.zalleren.shortvideo.util.RxTransformers;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class OrderDetailActivity extends BaseTitleActivity {
    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.ptr)
    PtrFrameLayout mPtrFrame;

    OrderDetailAdapter detailAdapter;

    private View emptyView;
    private Subscription requestSub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);
        setTitleText("明细");
        setMoreVisible(false);
        applyToolbarBackground();
        mRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        detailAdapter = new OrderDetailAdapter(this, new ArrayList<>());
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        detailAdapter.setEmptyView(emptyView);
        detailAdapter.setOnLoadMoreListener(() -> loadDetails(false));
        mRv.setAdapter(detailAdapter);
        RefreshHeaderView headerView = RefreshHeaderView.create(this, mPtrFrame);
        mPtrFrame.setHeaderView(headerView);
        mPtrFrame.addPtrUIHandler(headerView);
        mPtrFrame.setPullToRefresh(true);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Load-more is turned off during a refresh because a load-more call would
                // unsubscribe the refresh request; it is turned back on when the refresh reply has
                // a result.
                detailAdapter.setEnableLoadMore(false);
                loadDetails(true);
            }
        });
        // Posted so the refresh starts after onCreate returns; autoRefresh runs onRefreshBegin,
        // which makes the first load.
        mPtrFrame.post(mPtrFrame::autoRefresh);
    }

    private void loadDetails(final boolean isRefresh) {
        // A refresh sends -1 with "DOWN". A load-more takes target_time from the adapter's last
        // row, so a last row with target_time 900 gives (900, "UP", 0).
        long targetTime = isRefresh ? -1 : ((OrderDetail) detailAdapter.getLastData()).target_time;

        RxTransformers.unsubscribe(requestSub);
        requestSub = ApiProvider.getMainApi().getOrderHistory(targetTime, isRefresh ? "DOWN" : "UP", 0)
                .compose(RxTransformers.<Messages.DETAIL_OBJ>retryTransformer())
                .subscribe(new ItemCallback<Messages.DETAIL_OBJ>() {
                    @Override
                    public void onResult(Messages.DETAIL_OBJ detailObj, int errCode) {
                        if (detailObj != null) {
                            if (detailObj.data != null && detailObj.data.result != null) {
                                if (isRefresh) {
                                    detailAdapter.setEnableLoadMore(true);
                                }
                                // A result list that is present but empty counts as empty, not as
                                // an error.
                                if (detailObj.data.result.size() > 0) {
                                    showDetails(isRefresh, detailObj.data.result);
                                } else {
                                    showEmpty(isRefresh);
                                }
                            } else {
                                // A reply with no data or no result shows the server message and
                                // ends the current load without changing the rows.
                                showMessage(detailObj.message, 1);
                                finishRefresh(isRefresh);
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
                            finishRefresh(isRefresh);
                        }
                    }

                });
    }

    /**
     * Ends the pull indicator after a refresh, or marks the load-more footer failed so the user
     * can try again; the rows already loaded stay.
     */
    private void finishRefresh(boolean isRefresh) {
        if (isRefresh) {
            mPtrFrame.refreshComplete();
        } else {
            mRv.post(() -> detailAdapter.loadMoreFail());
        }
    }

    /**
     * On refresh the rows are cleared so the adapter's empty view appears. On load-more,
     * loadMoreEnd stops further paging.
     */
    private void showEmpty(boolean isRefresh) {
        if (isRefresh) {
            detailAdapter.getData().clear();
            detailAdapter.notifyDataSetChanged();
            mPtrFrame.refreshComplete();
        } else {
            mRv.post(() -> detailAdapter.loadMoreEnd());
        }
    }

    /**
     * On refresh the rows are replaced and the pull ends. On load-more the new rows are appended
     * and load-more is completed, both posted to the list's message queue.
     */
    private void showDetails(boolean isRefresh, List<OrderDetail> details) {
        if (isRefresh) {
            detailAdapter.setNewData(details);
            mPtrFrame.refreshComplete();
        } else {
            mRv.post(() -> {
                detailAdapter.addData(details);
                detailAdapter.loadMoreComplete();
            });
        }
    }
}
