/*
 * Lists appointment shows and routes taps: the appoint button goes through requestAppoint, photo
 * taps open AtlasActivity at the tapped photo, and any other item tap opens the poster's feed.
 * fetchData passes each page result to handleResponse in the base feed class. requestAppoint loads
 * the poster's skills behind a loading dialog and opens AppointActivity with them. Page-view
 * tracking sends start and end events only while the fragment is both resumed and visible to the
 * user.
 */
package com.zalleren.shortvideo.ui.appoint.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindString;

import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.teldalin.astraealib.adapter.listener.OnItemChildClickListener;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.analytics.EventLogger;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.authentication.view.LoginActivity;
import com.zalleren.shortvideo.model.entity.AppointShowInfo;
import com.zalleren.shortvideo.model.entity.ImageBean;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.UserAppointInfo;
import com.zalleren.shortvideo.ui.appoint.adapter.AppointShowAdapter;
import com.zalleren.shortvideo.ui.base.BaseFeedFragment;
import com.zalleren.shortvideo.ui.feed.views.AtlasActivity;
import com.zalleren.shortvideo.ui.widgets.LoadingDialog;
import com.zalleren.shortvideo.util.RxTransformers;

import java.util.ArrayList;

import rx.subscriptions.CompositeSubscription;

/**
 * Feed of appointment shows for one skill, paged by target_time. Paging uses one composite
 * subscription; the appoint lookup and the loading dialog share another.
 */
public class AppointShowFragment extends BaseFeedFragment<AppointShowInfo> {

    private String skillId;
    private String pageName;
    final CompositeSubscription disposables = new CompositeSubscription();
    private final CompositeSubscription appointDisposables = new CompositeSubscription();
    private AppointShowAdapter adapter;
    @BindString(R.string.no_more_data)
    String mNoMoreDataTxt;

    /**
     * Puts the skill id and page name into the arguments bundle under "id" and "name", so they
     * survive recreation of the fragment and are read back in onCreate.
     */
    public static AppointShowFragment newInstance(String skillId, String pageName) {
        Bundle args = new Bundle();
        args.putString("id", skillId);
        args.putString("name", pageName);
        AppointShowFragment fragment = new AppointShowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        skillId = getArguments().getString("id");
        pageName = getArguments().getString("name");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The adapter is built from the base class's savedData before super.onCreateView runs, so
        // it already exists if the base class calls createAdapter or setLoadMoreEnabled while
        // building the view.
        adapter = new AppointShowAdapter(savedData);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feed;
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        adapter.setEnableLoadMore(enabled);
    }

    @Override
    protected BaseQuickAdapter<AppointShowInfo, BaseViewHolder> createAdapter() {
        return adapter;
    }

    @Override
    protected void initViews() {
        // Removing before adding keeps the listener registered once even if initViews runs again
        // on the same RecyclerView, so one tap never fires the action twice.
        mRecycler.removeOnItemTouchListener(itemClickListener);
        mRecycler.addOnItemTouchListener(itemClickListener);
    }

    private final OnItemChildClickListener itemClickListener = new OnItemChildClickListener() {

        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            AppointShowInfo feedInfo = (AppointShowInfo) AppointShowFragment.this.adapter.getItem(position);
            switch (view.getId()) {
                case R.id.appoint:
                    requestAppoint(feedInfo);
                    break;
                case R.id.img1:
                case R.id.img2:
                case R.id.img3:
                case R.id.img4:
                    Intent photoIntent = new Intent(getContext(), AtlasActivity.class);
                    ImageBean image = new ImageBean();
                    image.small = feedInfo.small_list;
                    image.big = feedInfo.big_list;
                    photoIntent.putExtra("image_list", image);
                    // Each image view carries its position in the photo list as an Integer tag,
                    // which AtlasActivity receives as "index" to open at that photo; the small and
                    // big lists travel together in one ImageBean.
                    photoIntent.putExtra("index", (Integer) view.getTag());
                    startActivity(photoIntent);
                    break;
            }
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            AppointShowInfo feedInfo = (AppointShowInfo) AppointShowFragment.this.adapter.getItem(position);
            openUserFeed(feedInfo.user);
        }
    };

    private void requestAppoint(AppointShowInfo data) {
        // Guests are sent to login instead of booking, and signed-in users are stopped from
        // booking themselves by a user id comparison made before any network call.
        if (AccountManager.isGuest()) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        } else {
            if (data.user.user_id.equals(AccountManager.getCurrentUser().user_id)) {
                showToast(getString(R.string.can_not_appoint_self));
                return;
            }

            showLoading(true, "正在加载中");

            // Clearing first cancels any earlier lookup, so only the latest request can
            // deliver a result.
            appointDisposables.clear();
            appointDisposables.add(ApiProvider.getUserApi().getSkillsById(data.user.user_id)
                    .compose(RxTransformers.retryTransformer())
                    .subscribe(
                            new ItemCallback<Messages.SKILLS_OBJ>() {
                                @Override
                                public void onResult(Messages.SKILLS_OBJ result, int id) {
                                    showLoading(false, "");
                                    // A null result shows the generic server error; a result
                                    // without data.result shows the server's own message instead.
                                    if (result != null) {
                                        if (result.data != null && result.data.result != null) {
                                            Intent i = new Intent(getContext(), AppointActivity.class);
                                            ArrayList types = new ArrayList<>();
                                            int index = 0;
                                            // Copies each returned skill into the list for
                                            // AppointActivity and records where this page's
                                            // skillId sits. Example: skills [A, B, C] with skillId
                                            // B give index 1; if none matches, index stays 0 and
                                            // the first skill is preselected; if several match,
                                            // the last one wins.
                                            for (int skillCount = 0; skillCount < result.data.result.size(); skillCount++) {
                                                UserAppointInfo testType = result.data.result.get(skillCount);
                                                // preselect the skill this page was opened for
                                                if (testType.skill.id.equals(skillId)) {
                                                    index = skillCount;
                                                }
                                                types.add(testType.skill);
                                            }
                                            i.putParcelableArrayListExtra("skill", types);
                                            i.putExtra("index", index);
                                            i.putExtra("user", data.user);
                                            startActivity(i);
                                        } else {
                                            showToast(result.message);
                                        }
                                    } else {
                                        showToast(getString(R.string.server_error_msg));
                                    }
                                }
                            }
                    )
            );
        }
    }

    @Override
    protected void fetchData(final boolean isRefresh) {
        // -1 is sent as the cursor on refresh, and also on load-more when getLastData returns
        // null.
        long endTime = -1;
        if (!isRefresh) {
            AppointShowInfo data = (AppointShowInfo) adapter.getLastData();
            if (data != null) {
                endTime = data.target_time;
            }
        }

        // A new fetch cancels any page request still in flight.
        disposables.clear();
        // Refresh sends "DOWN", load-more sends "UP" with the cursor, ten items per page. Example:
        // if the last loaded item has target_time 1500, load-more calls getAppointRank(1500, "UP",
        // skillId, 10).
        disposables.add(ApiProvider.getMainApi().getAppointRank(endTime, isRefresh ? "DOWN" : "UP", skillId, 10)
                .compose(RxTransformers.retryTransformer())
                .subscribe(
                        new ItemCallback<Messages.APPOINTS_OBJ>() {
                            @Override
                            public void onResult(Messages.APPOINTS_OBJ result, int id) {
                                handleResponse(isRefresh, result);
                            }
                        }
                )
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() rather than unsubscribe() leaves both CompositeSubscriptions able to take new
        // requests after the view is recreated, while cancelling anything in flight so no callback
        // reaches the destroyed view.
        disposables.clear();
        appointDisposables.clear();
    }

    @Override
    public void showLoading(boolean show, String msg) {
        if (show) {
            // Only one loading dialog is kept: one still showing is dismissed before being
            // replaced, and the field is nulled on hide so a second hide does nothing.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = LoadingDialog.create(getActivity(), msg);
            // Dismissing the dialog, whether by the user or by showLoading(false), clears the
            // lookup subscription, so a backed-out lookup never opens AppointActivity.
            loadingDialog.setOnDismissListener(dialog -> appointDisposables.clear());
            loadingDialog.setOwnerActivity(getActivity());
            loadingDialog.show();
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public String getEmptyText() {
        // Filled by the ButterKnife binding from R.string.no_more_data.
        return mNoMoreDataTxt;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A page is started only while the fragment is both resumed and visible, and ended when
        // either stops. Example: resumed and then swiped away gives onPageStart, then onPageEnd
        // from setUserVisibleHint(false); a later onPause sends nothing because the hint is
        // already false.
        if (getUserVisibleHint()) {
            updateTracking(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            updateTracking(true);
        }
    }

    public void updateTracking(boolean show) {
        if (show) {
            // With no page name nothing is logged, in either direction.
            if (pageName != null) {
                EventLogger.onPageStart(pageName);
            }
        } else {
            if (pageName != null) {
                EventLogger.onPageEnd(pageName);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the fragment is resumed the visibility change is only recorded; onResume then
        // starts tracking if the hint is true.
        if (isResumed()) {
            updateTracking(isVisibleToUser);
        }
    }
}
