package com.zalleren.shortvideo.ui.base;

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

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.appoint.view.AppointActivity;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.ui.widgets.RefreshHeaderView;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * A paged list under pull-to-refresh: a subclass makes the adapter and fetches a page; this class
 * shows pages as they come (first page replaces, later pages append), the empty view, and errors.
 * The items stay in savedData while the view is rebuilt.
 */
public abstract class BaseFeedFragment<T> extends BaseFragment {

    /**
     * onViewCreated fetches the first page only while this list is empty.
     */
    protected List<T> savedData = new ArrayList<>();
    public RecyclerView mRecycler;
    protected PtrFrameLayout refreshLayout;
    private RefreshHeaderView header;
    protected View emptyView;
    public TextView emptyText;
    public ImageView emptyImage;

    private BaseQuickAdapter<T, BaseViewHolder> feedAdapter;

    /**
     * Called on every view creation: the adapter is rebuilt with the view.
     */
    protected abstract BaseQuickAdapter<T, BaseViewHolder> createAdapter();

    /** Fetches the first page (refresh) or the next one; the answer goes to handleList. */
    protected abstract void fetchData(boolean refresh);

    protected void initViews() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feed;
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        feedAdapter.setEnableLoadMore(enabled);
    }

    protected void initEmptyView() {
        // Inflated without a parent, so its layout params are set by hand. Without them the empty
        // view would not fill the list.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyText = (TextView) emptyView.findViewById(R.id.empty_tv);
        emptyImage = (ImageView) emptyView.findViewById(R.id.empty_iv);
        emptyText.setText(getEmptyText());
    }

    public String getEmptyText() {
        return "";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // super inflates and binds the layout, which sets mRecycler and refreshLayout. Nothing
        // below may run before it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mRecycler.setLayoutManager(createLayoutManager());
        feedAdapter = createAdapter();
        // Load-more asks for the next page, pull-down for the first one.
        feedAdapter.setOnLoadMoreListener(() -> fetchData(false));
        mRecycler.setAdapter(feedAdapter);
        initEmptyView();
        feedAdapter.setEmptyView(emptyView);

        header = RefreshHeaderView.create(getContext(), refreshLayout);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetchData(true);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // A view rebuilt while data is kept skips the automatic first load.
        if (savedData.isEmpty()) {
            refresh();
        }
    }

    /**
     * Loads the first page again, showing the pull-to-refresh header. A header still busy with the
     * last load ignores that, so the page is then fetched at once: a list cleared for another
     * account gets that account's page.
     */
    @Override
    public void refresh() {
        // Held in a local because onDestroyView may null the field before the posted task runs.
        PtrFrameLayout layout = refreshLayout;
        if (layout != null) {
            // Posted so that autoRefresh runs once the frame is attached, even when called from
            // onViewCreated.
            layout.post(() -> {
                if (header.isAtRest()) {
                    layout.autoRefresh();
                } else {
                    fetchData(true);
                }
            });
        }
    }

    public void refreshComplete() {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    /**
     * Shows a page: null means the request failed; a first page replaces the list, a later one is
     * appended, and an empty later page ends paging.
     */
    protected void handleList(boolean refresh, List<T> list) {
        // The header is closed in every case, failure included.
        refreshComplete();
        if (list == null) {
            showError(refresh, getString(R.string.network_error_msg));
            return;
        }
        if (refresh) {
            // A refresh replaces the list even with an empty page, which brings up the empty view.
            feedAdapter.setNewData(list);
        } else if (!list.isEmpty()) {
            feedAdapter.addData(list);
        }
        // Any empty page, first or later, ends paging. A non-empty one re-arms load-more.
        if (list.isEmpty()) {
            feedAdapter.loadMoreEnd();
        } else {
            feedAdapter.loadMoreComplete();
        }
    }

    /** The same for an answer of the main API whose result is the page. */
    protected void handleResponse(boolean refresh, Messages.BaseModel<List<T>, ?> response) {
        // 10000 is the success code. Any other code shows the server's message and leaves the list
        // as it is.
        if (response != null && response.code != 10000) {
            refreshComplete();
            showError(refresh, response.message);
            return;
        }
        // No answer, or no data, counts as a failure (null). A null result counts as an empty
        // page, so code 10000 with result null ends paging.
        handleList(refresh, response == null || response.data == null ? null
                : response.data.result == null ? new ArrayList<T>() : response.data.result);
    }

    public void showError(boolean refresh, String message) {
        // Only a failed next page marks load-more as failed, so it can be retried. A failed
        // refresh keeps the current list.
        if (!refresh) {
            feedAdapter.loadMoreFail();
        }
        showToast(message);
    }

    /** Opens the booking screen with the user's skills; a guest is sent to login. */
    protected void startAppoint(UserInfo user) {
        if (AccountManager.isGuest()) {
            toLogin();
            return;
        }
        // user.skills must be an ArrayList or null: the raw cast throws for any other List.
        startActivity(new Intent(getContext(), AppointActivity.class)
                .putParcelableArrayListExtra("skill", (ArrayList) user.skills).putExtra("user", user));
    }

    protected void toAppoint(UserInfo user) {
        startAppoint(user);
    }

    protected void openUserPage(UserInfo user) {
        openUserFeed(user);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views go with the view, which is why refresh() checks refreshLayout for null.
        mRecycler = null;
        refreshLayout = null;
    }
}
