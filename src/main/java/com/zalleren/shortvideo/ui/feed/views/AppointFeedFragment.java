/*
 * Shows appointment listings in a two-column grid and pages through two server lists in turn.
 * fetchData asks getAppointFeed first. When a load-more page of that feed comes back empty,
 * reloadPending is set, and further pages come from getRecommendedAppoints until a refresh clears
 * the flag. Both requests share one CompositeSubscription, which is cleared before each new
 * request, so at most one request's callback is live at a time.
 */
package com.zalleren.shortvideo.ui.feed.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.teldalin.astraealib.adapter.listener.OnItemChildClickListener;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.authentication.view.LoginActivity;
import com.zalleren.shortvideo.model.entity.AppointShowInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.appoint.view.AppointActivity;
import com.zalleren.shortvideo.ui.base.BaseFeedFragment;
import com.zalleren.shortvideo.ui.feed.adapter.AppointAdapter;
import com.zalleren.shortvideo.ui.widgets.GridSpacingDecoration;
import com.zalleren.shortvideo.util.RxTransformers;

import java.util.ArrayList;

import rx.subscriptions.CompositeSubscription;

public class AppointFeedFragment extends BaseFeedFragment<AppointShowInfo> {
    private CompositeSubscription subscriptions = new CompositeSubscription();
    AppointAdapter adapter;
    /**
     * True once the first feed has run out, and while set, load-more goes to the recommended list.
     * A refresh clears it, and so does a failed first request of that list.
     */
    boolean reloadPending;

    @SuppressWarnings("unchecked")
    @Override
    @Nullable public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        // Built before super.onCreateView, because createAdapter only returns this field, so the
        // field must be set whenever the base class asks for it.
        adapter = new AppointAdapter(savedData);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override protected BaseQuickAdapter<AppointShowInfo, BaseViewHolder> createAdapter() {
        return adapter;
    }

    @Override protected void initViews() {
        // One x29 offset pads both sides of the list and is also the first spacing given to the
        // decoration.
        int offset = getResources().getDimensionPixelSize(R.dimen.x29);
        mRecycler.setPadding(offset, 0, offset, 0);
        mRecycler.addItemDecoration(
                //                add recycler item decoration here
                new GridSpacingDecoration(offset, getResources().getDimensionPixelSize(R.dimen.x20),
                        true, true, false));
        mRecycler.addOnItemTouchListener(new OnItemChildClickListener() {
            // Whole-item taps take the same path as child-view taps.
            @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onSimpleItemChildClick(adapter, view, position);
            }

            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the item from this fragment's adapter rather than from the listener's
                // argument of the same name, and a position with no item is ignored.
                AppointShowInfo data = (AppointShowInfo) AppointFeedFragment.this.adapter.getItem(position);
                if (null == data) {
                    return;
                }
                // Only the view with id appoint starts an appointment, and any other child opens
                // the user's feed.
                if (view.getId() == R.id.appoint) {
                    startAppoint(data.user);
                } else {
                    openUserFeed(data.user);
                }
            }
        });
    }

    @Override protected void startAppoint(UserInfo user) {
        if (AccountManager.isGuest()) {
            startActivity(new Intent(getContext(), LoginActivity.class));
            return;
        }
        // user_id must be non-null, and booking yourself is refused with a toast.
        if (user.user_id.equals(AccountManager.getCurrentUser().user_id)) {
            showToast(getString(R.string.can_not_appoint_self));
            return;
        }
        Intent intent = new Intent(getContext(), AppointActivity.class);
        // The raw cast needs user.skills to be an ArrayList at runtime, because this extra only
        // takes that type.
        intent.putParcelableArrayListExtra("skill", (ArrayList) user.skills);
        intent.putExtra("user", user);
        startActivity(intent);
    }

    @Override protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 2);
    }

    @Override protected void fetchData(final boolean isRefresh) {
        // The server cursor is -1 for a refresh or an empty list, and otherwise the last item's
        // target_time. For example, if the last item has 1500, a load-more asks for 10 items "UP"
        // from 1500.
        long id;
        if (isRefresh) {
            // A refresh always returns to the first feed, so the flag is cleared before the check
            // below.
            reloadPending = false;
            id = -1;
        } else {

            AppointShowInfo data = (AppointShowInfo) adapter.getLastData();
            if (null != data) {
                id = data.target_time;
            } else {
                id = -1;
            }
        }
        // once the first list has run out, further pages come from the extra list
        if (reloadPending) {
            loadAppointments(isRefresh, id);
            return;
        }
        // Cancels any request still running so that its stale callback cannot change the list
        // afterwards.
        subscriptions.clear();
        subscriptions.add(ApiProvider.getMainApi()
                .getAppointFeed(id, isRefresh ? "DOWN" : "UP", 10)
                .compose(RxTransformers.retryTransformer())
                .subscribe(new AppointFeedFirstPageCallback(this, isRefresh)));
    }

    void loadAppointments(boolean isRefresh, long id) {
        // Also called by AppointFeedFirstPageCallback with isRefresh true and id -1 to get the
        // first page of the recommended list, where isRefresh picks "DOWN" and is passed to the
        // callback.
        subscriptions.clear();
        subscriptions.add(ApiProvider.getMainApi()
                .getRecommendedAppoints(id,
                        isRefresh ? "DOWN" : "UP", 10)
                .compose(RxTransformers.retryTransformer())
                .subscribe(new AppointFeedNextPageCallback(this, isRefresh)));
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Dropping the subscription stops late responses from reaching the torn-down list.
        subscriptions.clear();
    }
}
