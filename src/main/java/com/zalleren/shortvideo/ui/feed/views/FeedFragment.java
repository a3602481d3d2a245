/*
 * Shows a feed of moments in a RecyclerView with pull-to-refresh and paging, driven by a
 * MomentFeedPresenter that calls back into the show/update/remove methods here to change the
 * adapter. onCreate reads the page type, picks a tracker and builds the presenter and adapters.
 * onViewCreated then attaches the presenter, registers on the event bus, sets up layout, headers
 * and refresh handling, and posts an automatic refresh. The presenter field is filled only through
 * setPresenter, so that call must have happened before onViewCreated uses it. The page type
 * chooses the layout, the extra headers and several click rules, and visibility reported through
 * onResume, onPause and setUserVisibleHint drives page analytics, video stopping and the notice
 * header.
 */
package com.zalleren.shortvideo.ui.feed.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.teldalin.astraealib.adapter.listener.OnItemClickListener;
import com.teldalin.astraealib.adapter.loadmore.EmptyLoadMore;
import com.teldalin.astraealib.util.AppPrefs;
import com.teldalin.astraealib.util.BusProvider;
import com.teldalin.astraealib.util.NetworkMonitor;
import com.teldalin.astraealib.util.ImageLoader;
import com.teldalin.astraealib.util.UserPrefs;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.analytics.DefaultTracker;
import com.zalleren.shortvideo.analytics.EventCallback;
import com.zalleren.shortvideo.analytics.EventLogger;
import com.zalleren.shortvideo.analytics.PlaybackEventTracker;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.app.ActivityTracker;
import com.zalleren.shortvideo.app.AstraeaApplicationLike;
import com.zalleren.shortvideo.authentication.view.LoginActivity;
import com.zalleren.shortvideo.call.CallManager;
import com.zalleren.shortvideo.im.RongImManager;
import com.zalleren.shortvideo.model.database.CachedMomentRepository;
import com.zalleren.shortvideo.model.discovery.MomentDao;
import com.zalleren.shortvideo.model.feed.MomentRepository;
import com.zalleren.shortvideo.model.entity.ImageInfo;
import com.zalleren.shortvideo.model.entity.MomentInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.model.event.LoginStateEvent;
import com.zalleren.shortvideo.model.event.UserStateEvent;
import com.zalleren.shortvideo.pay.PayDialog;
import com.zalleren.shortvideo.state.AppConfig;
import com.zalleren.shortvideo.ui.base.BaseFragment;
import com.zalleren.shortvideo.ui.feed.adapter.HeaderRecommendAdapter;
import com.zalleren.shortvideo.ui.feed.adapter.MomentAdapter;
import com.zalleren.shortvideo.ui.feed.presenter.FeedContract;
import com.zalleren.shortvideo.ui.feed.presenter.MomentFeedPresenter;
import com.zalleren.shortvideo.ui.homepage.UserFeedActivity;
import com.zalleren.shortvideo.ui.widgets.ImageViewCheckBox;
import com.zalleren.shortvideo.ui.widgets.RefreshHeaderView;
import com.zalleren.shortvideo.ui.widgets.SpaceItemDecoration;
import com.zalleren.shortvideo.ui.widgets.audio.AudioPlayer;
import com.zalleren.shortvideo.ui.widgets.ninegrid.NineGridAdapter;
import com.zalleren.shortvideo.video.VideoActivity;
import com.zalleren.shortvideo.video.VideoCardHolder;
import com.zalleren.shortvideo.video.VideoPlaybackUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter positions include header rows, so data indexes are converted by adding or subtracting
 * adapter.getHeaderLayoutCount() wherever the two meet.
 */
public class FeedFragment extends BaseFragment implements FeedContract.MomentView {
    @BindView(R.id.rv)
    RecyclerView mRecycler;
    @BindView(R.id.ptr)
    PtrFrameLayout mPtrFrame;
    @BindDimen(R.dimen.recommend_item_spacing)
    int mSpacing;
    @BindDimen(R.dimen.moment_audio_max_width)
    int mAudioMaxWidth;
    @BindDimen(R.dimen.moment_audio_min_width)
    int mAudioMinWidth;
    @BindDimen(R.dimen.active_hot_spacing)
    int mHSpacing;
    @BindDimen(R.dimen.bean_size)
    int mBeanSize;

    private RecyclerView.LayoutManager layoutManager;
    private int feedFlags;
    int pageType;
    private String feedName;
    MomentAdapter adapter;
    private NineGridAdapter<ImageInfo> imageGridAdapter;
    FeedContract.MomentPresenter presenter;
    AudioPlayer audioPlayer;
    private View emptyView;
    private TextView emptyText;
    private ImageView emptyImage;
    /**
     * Index recorded when a locked image is tapped; showMoment later overwrites the data entry at
     * this index, so it stays -1 until such a tap happens.
     */
    private int pendingPosition = -1;
    View noticeHeader;
    Dialog callFeeDialog;
    HeaderRecommendAdapter hotAdapter;
    private View headerView;
    /**
     * Moment whose details screen was opened last; updateMoment patches this same object in place
     * and then locates it with indexOf.
     */
    MomentInfo selectedMoment;
    /**
     * Mirrors the last setUserVisibleHint value; the refresh handler only starts domain or session
     * requests while it is true.
     */
    boolean userVisible;
    private PayDialog payDialog;
    /**
     * Receives click and paging events; its concrete type depends on pageType.
     */
    EventCallback tracker;

    /**
     * The three keys written here are read back under the same names in onCreate.
     */
    public static FeedFragment newInstance(int page, String name, int flags) {
        FeedFragment feedFragment = new FeedFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("feedPage", page);
        bundle.putString("feedName", name);
        bundle.putInt("feedFlags", flags);
        feedFragment.setArguments(bundle);
        return feedFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        // Without arguments pageType stays 0 and feedName null, which selects the default tracker
        // and skips page analytics in onVisibilityChanged.
        if (arguments != null) {
            pageType = arguments.getInt("feedPage");
            feedName = arguments.getString("feedName");
            feedFlags = arguments.getInt("feedFlags");
        }

        // Page types 80000000 and 80000001 share the playback tracker; every other value gets the
        // default one.
        switch (pageType) {
            case 80000000:
            case 80000001:
                tracker = new PlaybackEventTracker();
                break;
            default:
                tracker = new DefaultTracker();
                break;
        }

        // The instance is not kept here; the fragment only gets its presenter reference through
        // setPresenter.
        new MomentFeedPresenter(getContext(), this,
                CachedMomentRepository.getInstance(
                        MomentDao.getInstance(AstraeaApplicationLike.getAppContext()), MomentRepository.getInstance()),
                pageType);
        imageGridAdapter = new NineGridAdapter<ImageInfo>() {
            @Override
            protected void displayImage(Context context, SimpleDraweeView imageView, ImageInfo imageInfo, boolean cropped) {
                imageView.getHierarchy().setActualImageScaleType(imageScaleType(cropped));
                ImageLoader.loadImage(imageView, imageInfo.image_url);
            }

            @Override
            protected void onItemImageClick(Context context, int index, MomentInfo momentInfo, int position) {
                // On page 80000017, tapping the third image (index 2) of a moment with more than
                // three small images opens the details screen instead of the atlas, unless the
                // moment has status 2. Example: five images, tap index 2, status 0 gives
                // MomentDetailsActivity with request code 0x71.
                if (pageType == 80000017 && momentInfo.images.small.size() > 3
                        && index == 2 && momentInfo.status != 2) {
                    startActivityForResult(new Intent(getContext(), MomentDetailsActivity.class)
                            .putExtra("moment", momentInfo), 0x71);
                } else if (momentInfo.status == 0x2) {
                    if (!TextUtils.equals(AccountManager.getCurrentUser().user_id, momentInfo.user.user_id)
                            && momentInfo.pay == 0) {
                        tracker.onLockedImageClick();
                        if (AccountManager.isGuest()) {
                            toLogin();
                        } else {
                            // Remembers the position so showMoment can swap in the updated moment
                            // once payment succeeds.
                            pendingPosition = position;
                            refreshMomentStatus(true, momentInfo);
                        }
                    } else {
                        tracker.onUnlockedImageClick();
                        openAtlas(index, momentInfo);
                    }
                } else {
                    tracker.onImageClick();
                    openAtlas(index, momentInfo);
                }
            }
        };
        // The adapter gets the super-user flag once here; onVisibilityChanged refreshes the remove
        // option on later visits.
        adapter = new MomentAdapter(this, pageType, new ArrayList<>(), imageGridAdapter,
                AppPrefs.isSuperUser(getContext()), new BaseViewHolder.ItemViewListener() {
            @Override
            public void onItemClicked(View view, int position, int viewId, BaseViewHolder viewHolder) {
                // Click positions are adapter positions, so header rows are subtracted first; with
                // one header, a click at position 3 reads data item 2. A null item ignores the
                // click.
                MomentInfo momentInfo = (MomentInfo) adapter.getItem(position - adapter.getHeaderLayoutCount());
                if (momentInfo != null) {
                    switch (viewId) {
                        case R.id.feed_item_image:
                            // Outside page 80000017 the card image opens the video player; on that
                            // page the tap does nothing here.
                            if (pageType != 80000017) {
                                Intent intent = new Intent(getContext(), VideoActivity.class);
                                intent.putExtra("video", momentInfo.video);
                                startActivity(intent);
                                return;
                            }
                            return;
                        case R.id.group_like:
                        case R.id.iv_like:
                            // The click may land on the group or on the icon itself; for a group
                            // its first child is taken as the checkbox.
                            ImageViewCheckBox checkBox = view instanceof ViewGroup
                                    ? (ImageViewCheckBox) ((ViewGroup) view).getChildAt(0) : (ImageViewCheckBox) view;
                            checkBox.toggle(2);
                            // isChecked is read after the toggle, so the tracker and the presenter
                            // both get the new state.
                            if (checkBox.isChecked())
                                tracker.onLike();
                            presenter.setLiked(momentInfo, checkBox.isChecked());
                            adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                            return;
                        case R.id.call_state:
                            // Guests are sent to login; calls proceed only when the user has a
                            // live record with live_status 0, and the stored prompt preference
                            // decides between the fee dialog and an immediate call.
                            if (AccountManager.isGuest()) {
                                toLogin();
                                return;
                            } else if (momentInfo.user.live == null || momentInfo.user.live.live_status != 0)
                                return;
                            else if (UserPrefs.isShowCallPrompt(getContext())) {
                                showCallFeeDialog(momentInfo.user);
                                return;
                            } else {
                                startCall(momentInfo.user);
                                return;
                            }
                        case R.id.sdv_avatar:
                        case R.id.tv_nickname:
                            // On the two page types that openUserFeed passes as page_id, avatar
                            // and nickname taps do nothing.
                            if (pageType == 80000004
                                    || pageType == 80000005)
                                return;
                            tracker.onAvatarClick();
                            openUserFeed(momentInfo.user);
                            return;
                        case R.id.frame_audio:
                            if (momentInfo.audio != null && !TextUtils.isEmpty(momentInfo.audio.audio_url)) {
                                // The tracker event is chosen from the playing state before the
                                // toggle, so a tap while playing logs a stop.
                                if (audioPlayer.isPlaying())
                                    tracker.onAudioStop();
                                else tracker.onAudioPlay();
                                audioPlayer.togglePlay(momentInfo.audio.audio_url, view.findViewById(R.id.iv_audio_anim));
                                return;
                            }
                            return;
                        case R.id.tv_xiajia:
                            // Deletion waits for the positive button; the presenter receives both
                            // user ids, the moment id, its status and the clicked position.
                            new AlertDialog.Builder(getActivity()).setTitle("确定永久删除？")
                                    .setPositiveButton("删除",
                                            (dialog, which) -> presenter.deleteMoment(
                                                    AccountManager.getCurrentUser().user_id, momentInfo.user.user_id,
                                                    momentInfo.moment_id, momentInfo.status, position))
                                    .setNegativeButton("取消", null).show();
                            return;
                        default:
                            // Any other view id opens the details screen with request code 0x71;
                            // the moment is kept so updateMoment can copy results back into it.
                            selectedMoment = momentInfo;
                            Intent intent =
                                    new Intent(getContext(), MomentDetailsActivity.class).putExtra("moment", momentInfo);
                            // On page 80000017, the card is marked so the details screen takes
                            // over its video, and that screen is told the moment is a video.
                            if (pageType == 80000017) {
                                if (viewHolder.param1 instanceof VideoCardHolder) {
                                    ((VideoCardHolder) viewHolder.param1).markActive();
                                }
                                intent.putExtra("video", true);
                            }
                            startActivityForResult(intent, 0x71);
                    }
                }
            }
        });
        payDialog = new PayDialog(getActivity());
    }

    /**
     * Cropped images use CENTER_CROP on page 80000017 and FIT_START elsewhere; uncropped images
     * always use CENTER_CROP.
     */
    private ScalingUtils.ScaleType imageScaleType(boolean cropped) {
        return cropped
                ? pageType == 80000017 ? ScalingUtils.ScaleType.CENTER_CROP : ScalingUtils.ScaleType.FIT_START
                : ScalingUtils.ScaleType.CENTER_CROP;
    }

    /**
     * The atlas receives the moment's whole image set plus the tapped index so it can open at that
     * image.
     */
    private void openAtlas(int index, MomentInfo momentInfo) {
        Intent intent = new Intent(getContext(), AtlasActivity.class);
        intent.putExtra("image_list", momentInfo.images);
        intent.putExtra("index", index);
        startActivity(intent);
    }

    @Override
    @SuppressLint("InflateParams")
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        presenter.attachView(this);
        // Registration here is undone in onDestroyView, so bus events only arrive while the view
        // exists.
        BusProvider.getBus().register(this);
        audioPlayer = new AudioPlayer();
        audioPlayer.setErrorListener(AudioErrorCallback.create(this));
        // With no item animator, notifyItemChanged after a like or an update redraws the card in
        // place without a change animation.
        mRecycler.setItemAnimator(null);
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scroll deltas are forwarded to the hosting activity only when it has been set.
                if (activity != null) {
                    activity.onFeedScrolled(recyclerView, dx, dy);
                }
            }
        });

        // Only page 80000000 uses a two-column staggered grid; refresh and showNoticeHeader cast
        // the layout manager to one of these two types.
        layoutManager = pageType == 80000000
                ? new StaggeredGridLayoutManager(2, LinearLayout.VERTICAL)
                : new LinearLayoutManager(getContext(), LinearLayout.VERTICAL, false);
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setAdapter(adapter);

        if (pageType == 80000000) {
            SpaceItemDecoration itemDecoration = new SpaceItemDecoration(mSpacing, mSpacing, true);
            itemDecoration.setIncludeEdge(true);
            mRecycler.addItemDecoration(itemDecoration);
        } else if (pageType == 80000017) {
            headerView = LayoutInflater.from(getContext())
                    .inflate(R.layout.header_recommend, mRecycler, false);
            RecyclerView recyclerView = (RecyclerView) headerView.findViewById(R.id.hot_recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false));
            recyclerView.addItemDecoration(new SpaceItemDecoration(mHSpacing, 0, true));
            hotAdapter = new HeaderRecommendAdapter(null);
            // page on from the last loaded user
            hotAdapter.setOnLoadMoreListener(() -> {
                long targetTime = 0L;
                UserInfo lastUser = (UserInfo) hotAdapter.getLastData();
                int liveStatus;
                if (lastUser != null) {
                    liveStatus = lastUser.live_status;
                    targetTime = lastUser.target_time;
                } else {
                    liveStatus = 0;
                }
                presenter.loadHotUsers(pageType, false, liveStatus, targetTime);
            });
            hotAdapter.setLoadMoreView(new EmptyLoadMore());
            recyclerView.setAdapter(hotAdapter);
            adapter.addHeaderView(headerView);
            recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    openUserFeed((UserInfo) hotAdapter.getItem(position));
                }
            });

            // Stops horizontal swipes in the recommended-user strip from starting a
            // pull-to-refresh.
            mPtrFrame.disableWhenHorizontalMove(true);
        }

        RefreshHeaderView headerView = RefreshHeaderView.create(getContext(), mPtrFrame);
        mPtrFrame.setHeaderView(headerView);
        // The refresh header both draws the pull indicator and receives its UI callbacks.
        mPtrFrame.addPtrUIHandler(headerView);
        mPtrFrame.setPullToRefresh(true);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                if (AppConfig.isDomainSafe) {
                    if (userVisible)
                        ActivityTracker.getInstance().requestDomain(getContext().getApplicationContext(), result -> {
                            if (result) {
                                // Paging is switched off before the refresh load so both cannot
                                // run together.
                                setRefreshing(false);
                                presenter.loadMoments(true, pageType, null);
                                presenter.loadHotUsers(pageType, true, 0, -1);
                            } else {
                                mPtrFrame.refreshComplete();
                            }
                        });
                    else
                        mPtrFrame.refreshComplete();
                } else if (NetworkMonitor.isConnected()) {
                    tracker.onRefresh();
                    setRefreshing(false);
                    presenter.loadMoments(true, pageType, null);
                    presenter.loadHotUsers(pageType, true, 0, -1);
                    // Only the direct connected path also checks for the notice header.
                    showNoticeHeader();
                } else if (userVisible)
                    AccountManager.refreshSession(result -> {
                        if (result) {
                            tracker.onRefresh();
                            setRefreshing(false);
                            presenter.loadMoments(true, pageType, null);
                            presenter.loadHotUsers(pageType, true, 0, -1);
                        } else {
                            showToast(NetworkMonitor.isConnected()
                                    ? getContext().getString(R.string.server_error_msg)
                                    : getContext().getString(R.string.network_error_msg), 1);
                            mPtrFrame.refreshComplete();
                        }
                    });
                else
                    mPtrFrame.refreshComplete();
            }
        });

        adapter.setAudioWidthRange(mAudioMaxWidth, mAudioMinWidth);
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, null);
        // The empty view wraps its content on page types 80000004 and 80000005 and fills the list
        // on all others.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                pageType == 80000004 || pageType == 80000005
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : ViewGroup.LayoutParams.MATCH_PARENT));
        emptyText = (TextView) emptyView.findViewById(R.id.empty_tv);
        emptyImage = (ImageView) emptyView.findViewById(R.id.empty_iv);
        emptyText.setText(getString(pageType == 80000001
                ? R.string.following_no_more_data : R.string.no_more_data));
        adapter.setEmptyView(emptyView);
        // Paging always loads the next page with a null third argument, the same as refresh.
        adapter.setOnLoadMoreListener(() -> {
            tracker.onLoadMore();
            presenter.loadMoments(false, pageType, null);
        });
        // Posting defers the automatic refresh until the frame has been laid out.
        mPtrFrame.post(mPtrFrame::autoRefresh);
    }

    @Override
    protected void openUserFeed(UserInfo userInfo) {
        Intent intent = new Intent(getContext(), UserFeedActivity.class);
        //放用户信息
        intent.putExtra("nickname", userInfo.nickname);
        intent.putExtra("avatar", userInfo.avatar);
        intent.putExtra("role_id", userInfo.role_id);
        intent.putExtra("banner", userInfo.banner);
        intent.putExtra("user_no", userInfo.user_no);
        intent.putExtra("user_id", userInfo.user_id);
        // page_id is 80000005 when the user is the current account and 80000004 otherwise.
        intent.putExtra("page_id", TextUtils.equals(userInfo.user_id, AccountManager.getCurrentUser().user_id)
                ? 80000005 : 80000004);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feed;
    }

    @Override
    public void refresh() {
        if (mRecycler != null) {
            View view = mRecycler.getChildAt(0);
            int position = layoutManager instanceof StaggeredGridLayoutManager
                    ? ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null)[0]
                    : ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

            if (adapter.getItemCount() > 0 && view != null && (position > 0 || view.getTop() < 0))
                mRecycler.smoothScrollToPosition(0);
        }
        if (mPtrFrame != null)
            mPtrFrame.post(mPtrFrame::autoRefresh);
    }

    @Override
    public void setPresenter(FeedContract.MomentPresenter momentPresenter) {
        presenter = momentPresenter;
    }

    @Override
    public void showHotUsers(boolean refresh, List<UserInfo> hotUserList) {
        // Only page 80000017 has hotAdapter. A non-empty list replaces the users on refresh and is
        // appended when paging; an empty or null list removes the whole header on refresh, and
        // otherwise ends or fails paging respectively.
        if (hotAdapter != null) {
            if (hotUserList != null) {
                if (hotUserList.size() > 0) {
                    if (refresh)
                        hotAdapter.setNewData(hotUserList);
                    else {
                        hotAdapter.addData(hotUserList);
                        hotAdapter.loadMoreComplete();
                    }
                } else if (refresh)
                    adapter.removeHeaderView(headerView);
                else
                    hotAdapter.loadMoreEnd();
            } else {
                if (refresh)
                    adapter.removeHeaderView(headerView);
                else
                    hotAdapter.loadMoreFail();
            }
        }
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        adapter.setEnableLoadMore(isRefreshing);
    }

    @Override
    public void reloadMoments() {
        if (payDialog != null)
            payDialog.refreshBalanceForDialog();
    }

    @Override
    public void updateMoment(MomentInfo newMoment) {
        if (adapter != null && selectedMoment != null) {
            selectedMoment.like_count = newMoment.like_count;
            selectedMoment.like_status = newMoment.like_status;
            selectedMoment.comment_count = newMoment.comment_count;
            selectedMoment.images = newMoment.images;
            selectedMoment.pay = newMoment.pay;
            selectedMoment.reward = newMoment.reward;
            selectedMoment.reward_money = newMoment.reward_money;
            int index = adapter.getData().indexOf(selectedMoment);
            if (index != -1)
                adapter.notifyItemChanged(index + adapter.getHeaderLayoutCount());
        }
    }

    @Override
    public void showMoments(boolean refresh, List<MomentInfo> list) {
        // A refresh replaces the data and ends the pull indicator; a page is appended in a posted
        // runnable, so it runs after the current layout pass.
        if (refresh) {
            adapter.setNewData(list);
            mPtrFrame.refreshComplete();
        } else mRecycler.post(() -> {
            adapter.addData(list);
            adapter.loadMoreComplete();
        });
    }

    private void showCallFeeDialog(final UserInfo userInfo) {
        // The dialog and its cancel button are built once; the OK listener is rebound on every
        // call so it calls the user passed this time.
        if (callFeeDialog == null) {
            callFeeDialog = new Dialog(getContext(), R.style.Theme_Dialog);
            callFeeDialog.setContentView(R.layout.dialog_call_fee);
            callFeeDialog.findViewById(R.id.cancel).setOnClickListener(v -> callFeeDialog.dismiss());
        }
        callFeeDialog.findViewById(R.id.ok).setOnClickListener(v -> {
            startCall(userInfo);
            // A checked box turns off the prompt, so later call taps go straight to startCall.
            if (((CheckBox) callFeeDialog.findViewById(R.id.cb)).isChecked()) {
                UserPrefs.setShowCallPrompt(getContext(), false);
            }
            callFeeDialog.dismiss();
        });
        ((TextView) callFeeDialog.findViewById(R.id.hint)).setText(
                getString(R.string.call_fee_prompt, userInfo.live.fee_standard / 100f));
        callFeeDialog.show();
    }

    private void startCall(UserInfo userInfo) {
        // The callee's name and avatar are pushed into RongIM's user cache before the call starts;
        // the loading indicator stays until the call callback arrives.
        refreshUserCache(userInfo);
        showLoading(true, "请稍后...");
        CallManager.callUser(userInfo.user_id, userInfo.user_no, userInfo.nickname, userInfo.avatar,
                (success, msg) -> {
                    showLoading(false, "");
                    if (!success) {
                        showToast(msg, 0);
                    }
                });
    }

    private void refreshUserCache(UserInfo userInfo) {
        // Avatars already containing "http" are used as they are; others get
        // ImageLoader.imageBaseUrl prepended and the suffix from appendMsSuffix appended.
        UserInfo info = new UserInfo().setUser_id(userInfo.user_id).setAvatar(
                userInfo.avatar.contains("http") ? userInfo.avatar
                        : ImageLoader.imageBaseUrl + ImageLoader.appendMsSuffix(userInfo.avatar))
                .setNickname(userInfo.nickname);
        RongIM.getInstance().refreshUserInfoCache(RongImManager.toRongUserInfo(info));
    }

    @Override
    public void showLoadError(boolean refresh, String msg) {
        // On refresh the empty view switches to the error image with the message; paging failures
        // go through the adapter instead. A toast is shown in both cases.
        if (refresh) {
            emptyImage.setImageResource(R.drawable.error);
            emptyText.setText(msg);
            mPtrFrame.refreshComplete();
        } else {
            mRecycler.post(() -> adapter.loadMoreFail());
        }
        showToast(msg, 0);
    }

    @Override
    public void showEmptyState(boolean refresh) {
        // A refresh restores the empty image and text, which showLoadError may have replaced, and
        // clears the list; paging just ends load-more.
        if (refresh) {
            emptyImage.setImageResource(R.drawable.empty);
            emptyText.setText(getString(pageType == 80000001
                    ? R.string.following_no_more_data : R.string.no_more_data));
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            mPtrFrame.refreshComplete();
        } else mRecycler.post(() -> adapter.loadMoreEnd());
    }

    @Override
    public void refreshMomentStatus(boolean show, MomentInfo momentInfo) {
        if (show) {
            // The pay listener is rebound for each moment, and guest status is checked again when
            // the button is pressed.
            payDialog.setPayClickListener(v -> {
                if (AccountManager.isGuest()) {
                    toLogin();
                } else {
                    presenter.payRedPacket(momentInfo);
                }
            });
            payDialog.showPayDialog(
                    momentInfo.price, AccountManager.getCurrentUser().total_balance,
                    getString(R.string.pay_hint_moment));
        } else payDialog.dismiss();
    }

    @Override
    public MomentInfo getLastMoment() {
        // The cast assumes the adapter's last data item is a MomentInfo.
        return (MomentInfo) adapter.getLastData();
    }

    @Override
    public void toLogin() {
        // Request code 106; like every result, it reaches the presenter through onActivityResult.
        startActivityForResult(new Intent(getContext(), LoginActivity.class), 106);
    }

    @Override
    public void showMoment(MomentInfo momentInfo) {
        // Depends on pendingPosition having been set by a locked-image tap; the data index is
        // shifted by the header count for the notification.
        adapter.getData().set(pendingPosition, momentInfo);
        adapter.notifyItemChanged(pendingPosition + adapter.getHeaderLayoutCount());
    }

    @Override
    public void removeItem(int position) {
        // position is a data index, shifted by the header count for the removal animation.
        adapter.getData().remove(position);
        adapter.notifyItemRemoved(adapter.getHeaderLayoutCount() + position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including codes 0x71 and 106, is forwarded to the presenter after the base
        // handling.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is reset, video paused and bus unregistered whenever the view is torn
        // down.
        presenter.reload();
        VideoPlaybackUtils.pauseForFragment(this);
        BusProvider.getBus().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The audio player is released on each stop; a new one is created only in onViewCreated.
        audioPlayer.release();
    }

    final void showNoticeHeader() {
        // Only page 80000017 with a positive AppConfig.pendingCount shows the notice. The view is
        // inflated once and reused, while its count and avatar are refreshed on each call.
        if (pageType == 80000017 && AppConfig.pendingCount > 0) {
            if (noticeHeader == null) {
                noticeHeader = LayoutInflater.from(getContext()).inflate(R.layout.header_notice, null);
            }
            ((TextView) noticeHeader.findViewById(R.id.count)).setText(
                    getString(R.string.notice_num, AppConfig.pendingCount));
            ImageLoader.loadImage((SimpleDraweeView) noticeHeader.findViewById(R.id.avatar),
                    ImageLoader.appendMsSuffix(AppConfig.notice.senderAvatar));
            // Opening the notice screen zeroes the pending count, removes this header and posts a
            // LoginStateEvent with code 10005 on the bus.
            noticeHeader.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), NoticeActivity.class);
                intent.putExtra("page_id", 2);
                startActivity(intent);
                AppConfig.pendingCount = 0;
                adapter.removeHeaderView(noticeHeader);
                BusProvider.getBus().post(new LoginStateEvent(10005));
            });

            // The header is inserted at index 0 only if it is not already present; if the list was
            // showing its first item, it scrolls to the top so the new header is visible.
            if (mRecycler != null && adapter != null && !adapter.hasHeader(noticeHeader)) {
                adapter.addHeaderView(noticeHeader, 0);

                int first = layoutManager instanceof StaggeredGridLayoutManager
                        ? ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null)[0]
                        : ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

                if (first == 0) {
                    mRecycler.post(() -> mRecycler.smoothScrollToPosition(0));
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause and onResume only report visibility changes while the page hint says it is
        // visible, which separates this page from others in the same pager.
        if (getUserVisibleHint()) onVisibilityChanged(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) onVisibilityChanged(true);
    }

    /**
     * Becoming visible starts page logging, refreshes the remove option and checks for notices;
     * becoming hidden ends logging and stops video for this fragment.
     */
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            if (feedName != null) {
                EventLogger.onPageStart(feedName);
                adapter.setShowRemove(AppPrefs.isSuperUser(getContext()));
            }
            showNoticeHeader();
        } else {
            if (feedName != null) EventLogger.onPageEnd(feedName);
            VideoPlaybackUtils.stopForFragment(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Only a resumed fragment reports here; before that, onResume does the reporting, so one
        // event is not logged twice.
        if (isResumed()) onVisibilityChanged(isVisibleToUser);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onUserInfoChanged(UserStateEvent userStateEvent) {
        // When the event's flag is set, the list is emptied before refresh, so stale items never
        // show under the new state.
        if (userStateEvent.flag) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            refresh();
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onLogout(LoginStateEvent loginStateEvent) {
        // Code 10000 empties the list, drops the notice header and refreshes; code 10004 only
        // re-checks the notice header.
        if (loginStateEvent.code == 10000) {
            if (adapter != null) {
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
                if (noticeHeader != null && adapter.hasHeader(noticeHeader))
                    adapter.removeHeaderView(noticeHeader);
                refresh();
            }
        } else if (loginStateEvent.code == 10004) showNoticeHeader();
    }
}
