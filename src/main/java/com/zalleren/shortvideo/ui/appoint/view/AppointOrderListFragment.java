/*
 * Shows a pull-to-refresh, paged list of appointment orders, which are received or sent orders
 * depending on pageId. onCreate reads the arguments that newInstance stored, and onCreateView
 * builds the adapter from any orders kept from a previous view. onViewCreated wires the list,
 * refresh header, empty view and load-more, then may start an automatic refresh. loadData fetches
 * a page and hands the results to OrderCountdownTimer, which feeds the adapter. Page start and end
 * events are logged only while the fragment is both resumed and visible to the user.
 */
package com.zalleren.shortvideo.ui.appoint.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.listener.OnItemClickListener;
import com.teldalin.astraealib.callback.ItemCallback;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.State.Tag2;
import com.zalleren.shortvideo.analytics.EventLogger;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.AppointOrder;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.ui.appoint.adapter.AppointOrderAdapter;
import com.zalleren.shortvideo.ui.base.BaseFragment;
import com.zalleren.shortvideo.ui.widgets.RefreshHeaderView;
import com.zalleren.shortvideo.util.OrderCountdownTimer;
import com.zalleren.shortvideo.util.RxTransformers;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import rx.Subscription;

public class AppointOrderListFragment extends BaseFragment {

  AppointOrderAdapter adapter;
  /**
   * Filled from the adapter in onDestroyView, so a recreated view's adapter starts with the
   * previous list; it is null on first creation.
   */
  protected List<AppointOrder> orders;

  @BindView(R.id.ptr)
  PtrFrameLayout mPtrFrame;
  @BindView(R.id.rv)
  RecyclerView mRecyclerView;

  OrderCountdownTimer listController;
  private View emptyView;
  TextView emptyText;
  ImageView emptyImage;

  private String description;
  private String channel;
  /**
   * With 80000021, loadData requests received orders; any other value requests sent orders.
   * 80000004 and 80000005 also shrink the empty view to wrap-content height.
   */
  private int pageId;
  /**
   * Lives on the fragment instance, so it survives view destruction. It starts at 0, so the first
   * onViewCreated always auto-refreshes.
   */
  private long lastRefreshTime;

  public static AppointOrderListFragment newInstance(Tag2 tag2) {
    Bundle args = new Bundle();
    AppointOrderListFragment fragment = new AppointOrderListFragment();
    args.putInt("page_id", tag2.code);
    args.putString("description", tag2.label);
    args.putString("channel", tag2.detail);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    // Assumes arguments were set as newInstance does; without them getArguments returns null and
    // this line throws.
    pageId = bundle.getInt("page_id");
    description = bundle.getString("description");
    channel = bundle.getString("channel");

  }


  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // The adapter is built before super inflates the layout, so it exists by the time
    // onViewCreated wires it up.
    adapter = new AppointOrderAdapter(orders, pageId);
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_feed;
  }

  /**
   * Left empty, so a refresh request from the tab host does nothing here.
   */
  @Override
  public void refresh() {
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // OrderCountdownTimer pushes orders into the adapter from here on; it is disposed in
    // onDestroyView.
    listController = new OrderCountdownTimer(adapter);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    mRecyclerView.setItemAnimator(null);
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
      // The offset is read once, when the decoration is created. Both top and bottom get it, so
      // two adjacent items end up twice the dimension apart.
      int offset = getResources().getDimensionPixelSize(R.dimen.x43);
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
          RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.top = offset;
        outRect.bottom = offset;
      }
    });
    mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
      @Override
      public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the item from the fragment's own adapter field, not from the callback's adapter
        // parameter.
        AppointOrder mContentItem = (AppointOrder) AppointOrderListFragment.this.adapter.getItem(position);
        if (mContentItem != null) {
          startActivity(
              new Intent(getContext(), AppointOrderDetailsActivity.class).putExtra("order", mContentItem.order_id).putExtra("page_id", pageId));
        }
      }
    });
    mRecyclerView.setAdapter(adapter);
    RefreshHeaderView headerView = RefreshHeaderView.create(getContext(), mPtrFrame);
    mPtrFrame.setHeaderView(headerView);
    mPtrFrame.disableWhenHorizontalMove(true);
    mPtrFrame.addPtrUIHandler(headerView);
    mPtrFrame.setPullToRefresh(true);
    mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
      @Override
      public void onRefreshBegin(PtrFrameLayout frame) {
        // Load-more is switched off during a pull refresh so an older page cannot be requested at
        // the same time; only a successful refresh result turns it back on.
        adapter.setEnableLoadMore(false);
        loadData(true);
      }
    });
    emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, null);
    emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        pageId != 80000004 && pageId != 80000005 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
    emptyText = (TextView) emptyView.findViewById(R.id.empty_tv);
    emptyImage = (ImageView) emptyView.findViewById(R.id.empty_iv);
    emptyText.setText(getString(R.string.no_more_data));
    adapter.setEmptyView(emptyView);
    adapter.setOnLoadMoreListener(() -> loadData(false));

    // Auto refresh at most once every three minutes
    if (mPtrFrame != null) {
      // Example: 100 s after the last refresh the gap is 100000 ms, which is not above 180000, so
      // nothing happens; after 200 s a refresh is posted to run once the frame is laid out.
      long now = System.currentTimeMillis();
      if (now - lastRefreshTime > 180000L) {
        mPtrFrame.post(mPtrFrame::autoRefresh);
        lastRefreshTime = System.currentTimeMillis();
      }
    }
  }

  private Subscription request;

  void loadData(final boolean refresh) {
    // Cancels any request still in flight so a late response from an older call cannot overwrite
    // newer results.
    RxTransformers.unsubscribe(request);
    // -1 is the cursor for a refresh, and for a load-more when the list is empty. Otherwise the
    // last item's target_time is the cursor, "DOWN" marks a refresh and "UP" a next page, and each
    // page holds 10 orders.
    long lastTime = -1;
    if (!refresh) {
      AppointOrder lastObject = (AppointOrder) adapter.getLastData();
      if (lastObject != null){
        lastTime = lastObject.target_time;
      }
    }

    request = (pageId == 80000021
        ? ApiProvider.getMainApi().getReceivedOrders(lastTime, (refresh ? "DOWN" : "UP"), AccountManager.getCurrentUser().user_id, channel, 10)
        : ApiProvider.getMainApi().getSentOrders(lastTime, (refresh ? "DOWN" : "UP"), AccountManager.getCurrentUser().user_id, channel, 10))
        .compose(RxTransformers.retryTransformer())
        .subscribe(new ItemCallback<Messages.APPOINTS_ORDERS_OBJ>() {

          @Override
          @SuppressLint("SwitchIntDef")
          public void onResult(Messages.APPOINTS_ORDERS_OBJ entity, int errCode) {
            // A null at any level counts as failure. errCode 103 shows the network message; any
            // other code shows the server message.
            if (entity == null || entity.data == null || entity.data.result == null) {
              String errorStr;
              switch (errCode) {

                case 103:
                  errorStr = getString(R.string.network_error_msg);
                  showToast(errorStr);
                  break;

                default:
                  errorStr = getString(R.string.server_error_msg);
                  showToast(errorStr);
                  break;

              }

              // A failed refresh turns the empty view into an error state and ends the pull
              // animation; a failed load-more marks only the footer as failed.
              if (refresh) {
                emptyImage.setImageResource(R.drawable.error);
                emptyText.setText(errorStr);
                mPtrFrame.refreshComplete();
              } else {
                mRecyclerView.post(() -> adapter.loadMoreFail());
              }

              return;
            }

            if (refresh){
              adapter.setEnableLoadMore(true);
            }

            // A non-empty page replaces the list on refresh and is appended on load-more. An empty
            // page clears the list on refresh, which shows the empty view, and on load-more marks
            // the end so no further pages are requested.
            if (entity.data.result.size()>0) {
              if (refresh) {
                listController.setOrders(entity.data.result);
                mPtrFrame.refreshComplete();
              } else {
                listController.appendOrders(entity.data.result);
                mRecyclerView.post(() -> adapter.loadMoreComplete());
              }
            } else {
              if (refresh) {
                listController.clearOrders();
                mPtrFrame.refreshComplete();
              } else {
                mRecyclerView.post(() -> adapter.loadMoreEnd());
              }
            }
          }
        });
  }

  /**
   * When description is null, no page events are logged.
   */
  public void trackPageVisible(boolean visible) {
    if (visible) {
      if (description != null) {
        EventLogger.onPageStart(description);
      }

    } else {
      if (description != null) {
        EventLogger.onPageEnd(description);
      }

    }
  }

  @Override
  public void setUserVisibleHint(boolean visible) {
    super.setUserVisibleHint(visible);
    // Logs here only while resumed. Otherwise onResume and onPause do the logging, so each start
    // or end is logged once.
    if (isResumed()) {
      trackPageVisible(visible);

    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Stops the countdowns and cancels the request, then saves the list for the next view's
    // adapter.
    listController.dispose();
    RxTransformers.unsubscribe(request);
    orders = adapter.getData();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Ends the page event only if the fragment is the one the user sees, matching onResume.
    if (getUserVisibleHint()) {
      trackPageVisible(false);

    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (getUserVisibleHint()) {
      trackPageVisible(true);

    }
  }

}
