/*
 * Shows the evaluations a user has received as a pull-to-refresh list that pages in more items as
 * the user scrolls. onCreate checks the "user_id" extra, wires the adapter and refresh header,
 * then posts an auto refresh so the first page loads at once. Both pull-to-refresh and load-more
 * call loadEvaluations. Its single response callback passes the outcome to showEvaluations,
 * handleEmptyResult or handleLoadFailure, and the refresh flag decides whether the list is
 * replaced or extended.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teldalin.astraealib.callback.ItemCallback;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.model.entity.LiveEvaluateInfo;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;
import com.zalleren.shortvideo.ui.usercenter.adapter.LiveEvaluateAdapter;
import com.zalleren.shortvideo.ui.widgets.RefreshHeaderView;
import com.zalleren.shortvideo.util.RxTransformers;

import rx.Subscription;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class RatingActivity extends BaseTitleActivity {

	@BindView (R.id.rv) RecyclerView mRecycler;
	@BindView (R.id.ptr) PtrFrameLayout mPtrFrame;

	LiveEvaluateAdapter adapter;

	/**
	 * Only slot 0 is used here, for the current evaluation request; onDestroy releases the whole
	 * array.
	 */
	private Subscription[] subscriptions = new Subscription[2];

	private String userId;

	private TextView emptyText;
	private View emptyView;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rating);
		ButterKnife.bind(this);

		setTitleText("收到的评价");
		setMoreVisible(false);
		applyToolbarBackground();

		userId = getIntent().getStringExtra("user_id");
		// Without a user id there is nothing to query, and the return skips all the view setup.
		if (TextUtils.isEmpty(userId))
		{
			finish();
			return;
		}

		mRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

		adapter = new LiveEvaluateAdapter();
		// Load-more stays off until a refresh response arrives, so the load-more path never runs
		// against an adapter that has not loaded yet.
		adapter.setEnableLoadMore(false);

		// The RecyclerView is passed as parent only to resolve layout params; attachToRoot is
		// false because the adapter places the empty view itself.
		emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, mRecycler, false);
		emptyText = (TextView) emptyView.findViewById(R.id.empty_tv);
		emptyText.setText(getString(R.string.rating_no_more_data));
		adapter.setEmptyView(emptyView);

		// init refresh view
		RefreshHeaderView headerView = RefreshHeaderView.create(this, mPtrFrame);
		mPtrFrame.setHeaderView(headerView);
		mPtrFrame.addPtrUIHandler(headerView);
		mPtrFrame.setPullToRefresh(true);
		mPtrFrame.setPtrHandler(new PtrDefaultHandler()
		{
			@Override public void onRefreshBegin(PtrFrameLayout frame)
			{
				adapter.setEnableLoadMore(false);
				loadEvaluations(true);
			}
		});

		adapter.setOnLoadMoreListener(() -> loadEvaluations(false));
		mRecycler.setAdapter(adapter);

		// Posting defers autoRefresh until the frame is attached; it then triggers onRefreshBegin
		// and so the first request.
		mPtrFrame.post(mPtrFrame::autoRefresh);
	}

	/**
	 * A refresh sends time -1 with direction "DOWN"; load-more sends the last item's target_time
	 * with "UP". Both ask for a page size of 10.
	 */
	void loadEvaluations(final boolean refresh)
	{
		long time = -1;
		if (!refresh)
		{
			// The cursor is the last loaded item, so each load-more continues from the bottom of
			// the list; for example, 10 items loaded means item 9's target_time is sent.
			LiveEvaluateInfo info = (LiveEvaluateInfo) adapter.getData().get(adapter.getData().size() - 1);
			time = info != null ? info.target_time : -1;
		}

		// Cancelling the request still in flight keeps an older response from landing after a
		// newer one.
		RxTransformers.unsubscribe(subscriptions[0]);
		subscriptions[0] = ApiProvider.getUserApi().getEvaluations(time, userId, refresh ? "DOWN" : "UP", 10)
		                           .compose(RxTransformers.retryTransformer())
		                           .subscribe(new ItemCallback<Messages.EVALUATION_OBJ>()
		                           {
			                           @Override public void onResult(Messages.EVALUATION_OBJ obj, int position)
			                           {
				                           // when refresh, enable load more
				                           if (refresh) adapter.setEnableLoadMore(true);

				                           if (obj != null)
				                           {
					                           if (obj.data != null && obj.data.result != null)
					                           {
						                           if (obj.data.result.size() > 0)
						                           {
							                           showEvaluations(refresh, obj.data.result);
						                           }
						                           else
						                           {
							                           // An empty page means there is nothing further, so
							                           // load-more is disabled before the list is cleared
							                           // or marked as ended.
							                           adapter.setEnableLoadMore(false);
							                           handleEmptyResult(refresh);
						                           }
					                           }
					                           else
					                           {
						                           showError(obj.message);
						                           handleLoadFailure(refresh);
					                           }
				                           }
				                           else
				                           {
					                           showError(getString(R.string.server_error_msg));
					                           handleLoadFailure(refresh);
				                           }
			                           }
		                           });
	}

	/**
	 * A failed refresh only closes the header and keeps the old rows; a failed load-more marks the
	 * footer as failed so the user can retry.
	 */
	private void handleLoadFailure(boolean refresh)
	{
		if (refresh) mPtrFrame.refreshComplete();
		else mRecycler.post(() -> adapter.loadMoreFail());
	}

	/**
	 * An empty refresh clears the rows so the empty view shows; an empty load-more marks the list
	 * as ended.
	 */
	private void handleEmptyResult(boolean refresh)
	{
		if (refresh)
		{
			adapter.getData().clear();
			adapter.notifyDataSetChanged();
			mPtrFrame.refreshComplete();
		}
		else
		{
			mRecycler.post(() -> adapter.loadMoreEnd());
		}
	}

	/**
	 * A refresh replaces the whole data set; load-more appends the page and then resets the footer
	 * state.
	 */
	private void showEvaluations(boolean refresh, List<LiveEvaluateInfo> data)
	{
		if (refresh)
		{
			adapter.setNewData(data);
			mPtrFrame.refreshComplete();
		}
		else
		{
			// The append is posted so the adapter changes on a later message-loop pass rather than
			// inside the current callback.
			mRecycler.post(() -> {
				adapter.addData(data);
				adapter.loadMoreComplete();
			});
		}
	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
		// Unsubscribing stops a late response from touching views of a destroyed activity.
		RxTransformers.unsubscribeAll(subscriptions);
	}
}
