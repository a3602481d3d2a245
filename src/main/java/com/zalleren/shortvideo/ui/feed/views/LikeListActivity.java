/*
 * Shows a paged list of users for one moment, fetched from the main API and shown in a load-more
 * adapter. The list is likers when page_id is 0 and payers otherwise. onCreate reads the intent
 * extras, wires the adapter and its empty view, then calls loadData(true). Each load-more calls
 * loadData(false), which pages from the last loaded item. Every response is routed to showData,
 * showEmpty or showError, and each of these branches on whether it was a refresh. Only one request
 * subscription is held at a time, and it is cancelled on destroy.
 */
package com.zalleren.shortvideo.ui.feed.views;

import android.os.Bundle;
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
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;
import com.zalleren.shortvideo.ui.feed.adapter.UserListAdapter;
import com.zalleren.shortvideo.util.RxTransformers;

import java.util.List;

import rx.Subscription;

public class LikeListActivity extends BaseTitleActivity {
    private String momentId;
    /**
     * Any value other than 0 switches both the endpoint, to the payers call, and the title.
     */
    private int pageId;  //0点赞用户

    @BindView(R.id.rv)
    RecyclerView mRecycler;
    UserListAdapter adapter;
    private View emptyView;
    private TextView emptyText;
    private ImageView emptyImage;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_list);
        ButterKnife.bind(this);
        setMoreVisible(false);
        initTitleBar();
        momentId = getIntent().getStringExtra("moment_id");
        // With no extra, page_id defaults to 0, so the likers list is shown.
        pageId = getIntent().getIntExtra("page_id", 0);
        setTitleText(pageId == 0 ? "点赞" : "已查看用户");

        adapter = new UserListAdapter(R.layout.item_like_list, null);
        mRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The item is looked up through the activity's own adapter field, not the listener's
        // parameter. A position with no item is ignored.
        mRecycler.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                UserInfo info = (UserInfo) LikeListActivity.this.adapter.getItem(position);
                if (info != null) {
                    LikeListActivity.this.openUserFeed(info);
                }
            }
        });
        mRecycler.setAdapter(adapter);
        adapter.setOnLoadMoreListener(() -> loadData(false));

        // The view is inflated with no parent, so no layout params come from XML. Match-parent
        // params are set by hand so the empty view fills the list area.
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyText = (TextView) emptyView.findViewById(R.id.empty_tv);
        emptyImage = (ImageView) emptyView.findViewById(R.id.empty_iv);
        adapter.setEmptyView(emptyView);

        loadData(true);
    }

    final void loadData(final boolean refresh) {
        // Cancels any request still in flight, so a late refresh response can't land on top of a
        // load-more, or the reverse.
        RxTransformers.unsubscribe(subscription);
        // A refresh sends -1 with direction DOWN. A load-more sends the last item's target_time
        // with direction UP, so the server continues after what is already shown.
        long targetId = -1;
        if (!refresh) {
            UserInfo info = (UserInfo) adapter.getLastData();
            targetId = info.target_time;
        }

        subscription = (pageId == 0
                ? ApiProvider.getMainApi().getMomentLikers(targetId, momentId, refresh ? "DOWN" : "UP", 0)
                : ApiProvider.getMainApi().getMomentPayers(targetId, momentId, refresh ? "DOWN" : "UP", 0))
                .compose(RxTransformers.retryTransformer())
                .subscribe(new ItemCallback<Messages.USERS_OBJ>() {
                    @Override
                    public void onResult(Messages.USERS_OBJ message, int code) {
                        // A non-empty result list shows the data and an empty one shows the empty
                        // state. Only when the message, data or result is null does the response
                        // code decide what happens.
                        if (message != null && message.data != null && message.data.result != null) {
                            if (message.data.result.size() > 0) {
                                showData(refresh, message.data.result);
                            } else {
                                showEmpty(refresh);
                            }
                        } else {
                            switch (code) {
                                case 100: { // no more data
                                    LikeListActivity.this.showToast(getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                                    showEmpty(refresh);
                                    break;
                                }
                                case 103: { // network error
                                    showError(refresh, getString(R.string.network_error_msg));
                                    break;
                                }
                                default:
                                    showError(refresh, getString(R.string.server_error_msg));
                            }
                        }
                    }


                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops callbacks from reaching views after the activity is gone.
        RxTransformers.unsubscribe(subscription);
    }

    /**
     * On a refresh, the error goes into the empty view, which is only visible while the list has
     * no items. On a load-more, the footer is marked failed so the user can retry. A toast is
     * shown in both cases.
     */
    public void showError(final boolean refresh, String error) {
        if (refresh) {
            this.emptyImage.setImageResource(R.drawable.error);
            this.emptyText.setText(error);
        } else {
            // Posting to the RecyclerView runs the adapter state change on a later UI-thread pass,
            // not inside the network callback.
            mRecycler.post(() -> adapter.loadMoreFail());
        }
        showToast(error, Toast.LENGTH_SHORT);
    }


    public void showEmpty(final boolean refresh) {
        if (refresh) {
            this.emptyImage.setImageResource(R.drawable.empty);
            this.emptyText.setText(getString(R.string.no_more_data));
            // On a refresh with no results, the old rows are cleared so the empty view replaces
            // stale users.
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        } else {
            // An empty page during load-more ends paging, so no further load-more is triggered.
            mRecycler.post(() -> adapter.loadMoreEnd());
        }
    }


    /**
     * A refresh replaces the whole list. A load-more appends the page and then resets the footer
     * so the next page can be requested.
     */
    public void showData(final boolean refresh, List<UserInfo> data) {
        if (refresh) {
            adapter.setNewData(data);
        } else {
            mRecycler.post(() -> {
                adapter.addData(data);
                adapter.loadMoreComplete();
            });
        }
    }
}
