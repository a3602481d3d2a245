/*
 * Shows the moments of followed users in a paged list loaded through a cached repository, and when
 * the list is empty after a load it fills the empty view with six suggested users who can be
 * ticked and followed together. Taps on feed cells go through one callback that toggles likes,
 * plays audio, opens profiles or the detail screen. Taps on images go through the nine-grid
 * adapter, which can open the detail screen, the image viewer, login or a pay dialog for locked
 * moments. Paying runs payRedPacket, then unlockMoment, which refetches the moment and swaps it in
 * at pendingPosition. Each request first cancels whatever is running in its own slot of
 * subscriptions, and onDestroyView cancels all four slots.
 */
package com.zalleren.shortvideo.ui.feed.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.teldalin.astraealib.adapter.listener.OnItemClickListener;
import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.BusProvider;
import com.teldalin.astraealib.util.ImageLoader;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.analytics.EventLogger;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.api.ApiService;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.authentication.view.LoginActivity;
import com.zalleren.shortvideo.model.database.CachedMomentRepository;
import com.zalleren.shortvideo.model.discovery.MomentDao;
import com.zalleren.shortvideo.model.feed.MomentRepository;
import com.zalleren.shortvideo.model.entity.ImageInfo;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.MomentInfo;
import com.zalleren.shortvideo.model.entity.PayInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.model.event.LoginStateEvent;
import com.zalleren.shortvideo.model.event.UserKickOffEvent;
import com.zalleren.shortvideo.pay.PayDialog;
import com.zalleren.shortvideo.ui.base.BaseFeedFragment;
import com.zalleren.shortvideo.ui.feed.adapter.MomentAdapter2;
import com.zalleren.shortvideo.ui.widgets.ImageViewCheckBox;
import com.zalleren.shortvideo.ui.widgets.LoadingDialog;
import com.zalleren.shortvideo.ui.widgets.audio.AudioPlayer;
import com.zalleren.shortvideo.ui.widgets.ninegrid.NineGridAdapter;
import com.zalleren.shortvideo.util.RxTransformers;
import com.zalleren.shortvideo.util.ViewStateHelper;
import com.zalleren.shortvideo.video.VideoCardHolder;
import com.zalleren.shortvideo.video.VideoPlaybackUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowFeedFragment extends BaseFeedFragment<MomentInfo> {
    /**
     * Page name passed to EventLogger on page start and end; it is set in onCreate, and a null
     * value skips the logging.
     */
    private String pageName;

    MomentAdapter2 feedAdapter;
    AudioPlayer audioPlayer;
    private NineGridAdapter<ImageInfo> imageGridAdapter;
    private CachedMomentRepository feedRepository;

    /**
     * Slot 0 holds the feed page request, slot 1 the payment or like request, slot 2 the unlock
     * refetch, and slot 3 the suggested-user request.
     */
    private Subscription[] subscriptions = new Subscription[4];
    private PayDialog payDialog;
    /**
     * The moment last opened through the default click branch; updateMoment copies the detail
     * screen's returned fields into this same object.
     */
    MomentInfo selectedMoment;
    /**
     * Sent with every fetchMoments call and compared in the avatar and nickname click branch; it
     * is fixed in onCreate.
     */
    int feedType;
    /**
     * 用户是否可见
     */
    private boolean userVisible;

    public static FollowFeedFragment newInstance() {
        return new FollowFeedFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feedType = 80000016;
        pageName = "关注";
        // fetchData pages through this repository, which combines the local DAO with the remote
        // moment repository.
        feedRepository = CachedMomentRepository.getInstance(MomentDao.getInstance(getContext()),
                MomentRepository.getInstance());
        imageGridAdapter = new NineGridAdapter<ImageInfo>() {
            @Override
            protected void displayImage(Context context, SimpleDraweeView imageView, ImageInfo attachment, boolean isSingleImage) {
                // 单图与多图使用不同的缩放类型
                imageView.getHierarchy().setActualImageScaleType(
                        isSingleImage ? ScalingUtils.ScaleType.FIT_START : ScalingUtils.ScaleType.CENTER_CROP);
                ImageLoader.loadImage(imageView, attachment.image_url);
            }
            @Override
            protected void onItemImageClick(Context context, int imageIndex, MomentInfo moment, int position) {
                // For example, on the feed screen, tapping index 2 of an unlocked moment with five
                // small images opens the detail screen under request 113 instead of the image
                // viewer. That result is then handled by updateMoment.
                if (!(getActivity() instanceof MomentDetailsActivity) && moment.images.small.size() > 3 && imageIndex == 2
                        && moment.status != 2) {
                    startActivityForResult(new Intent(getContext(), MomentDetailsActivity.class)
                            .putExtra("moment", moment), 113);
                    return;
                }
                // A status-2 moment opens the image viewer only for its publisher or once pay is
                // non-zero; otherwise guests are sent to login and signed-in users get the pay
                // dialog.
                if (moment.status == 2) {
                    if (!TextUtils.equals(AccountManager.getCurrentUser().user_id, moment.user.user_id)
                            && moment.pay == 0) { // 锁定状态，受查看者并非发布者，未支付
                        if (AccountManager.isGuest()) { // 未登录
                            startActivityForResult(new Intent(getContext(), LoginActivity.class), 106);
                        } else {
                            // Remembered so that replaceMoment can put the unlocked moment back at
                            // the tapped list position after payment succeeds.
                            pendingPosition = position;
                            showPayDialog(true, moment);
                        }
                    } else {
                        openAtlas(imageIndex, moment);
                    }
                } else {
                    openAtlas(imageIndex, moment);
                }
            }
        };

        // One dialog is kept for the fragment's life; showPayDialog rebinds its pay button to the
        // current moment each time it is shown.
        payDialog = new PayDialog(getActivity());
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEmptyView() {
        // Inflating with a null parent drops the root's layout params, so full-size params are set
        // by hand on the next line.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_follow, null);
        emptyView.setLayoutParams(new ViewGroup
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RecyclerView rec = emptyView.findViewById(R.id.follow_rec);
        // Three columns, so the six users requested by loadFollowUsers fill two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        rec.setLayoutManager(layoutManager);
        userAdapter = new BaseQuickAdapter<UserInfo, BaseViewHolder>(
                R.layout.item_follow_rec, null) {
            @Override
            protected void convert(BaseViewHolder helper, UserInfo item, int position) {
                // The level badge is shown only when role_id is above 0, and the checkbox image
                // follows isSelected.
                helper.setText(R.id.nickname, item.nickname)
                        .setVisible(R.id.level, item.role_id > 0)
                        .setText(R.id.level, "" + item.level)
                        .setImageUrl(R.id.avatar, ImageLoader.appendMsSuffix(item.avatar))
                        .setImageResource(R.id.cb, item.isSelected ?
                                R.drawable.ic_selected : R.drawable.ic_unselected);
                ImageView g = helper.getView(R.id.gender);
                ViewStateHelper.updateGenderIcon(g,item.gender);
            }
        };
        rec.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The selection is flipped on the data item itself, which is what the follow
                // button later filters on; the redraw adds the header count to reach the adapter
                // position.
                UserInfo item = userAdapter.getItem(position);
                if (item != null)
                    item.isSelected = !item.isSelected;
                userAdapter.notifyItemChanged(position + userAdapter.getHeaderLayoutCount());
            }
        });
        // With no item animator, each checkbox toggle rebinds its cell without the default change
        // animation.
        rec.setItemAnimator(null);
        rec.setAdapter(userAdapter);
        // Fetches a fresh batch of suggestions, replacing the current grid.
        emptyView.findViewById(R.id.refresh).setOnClickListener(v -> loadFollowUsers());

        emptyView.findViewById(R.id.follow).setOnClickListener(v->{
            // Guests are sent to login and nothing is followed.
            if (AccountManager.isGuest()) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            } else {
                // Walks the grid's data, keeps the ticked users and sends one followUser request
                // per user on the io thread, ignoring each reply. The toast comes from onCompleted
                // once the selection has been walked, including when nothing was ticked.
                Observable.from(userAdapter.getData())
                        .filter(item -> ((UserInfo) item).isSelected)
                        .subscribeOn(Schedulers.io())
                        .doOnNext(item -> {
                            UserInfo params = new UserInfo().setUser_id(item.user_id);
                            ApiProvider.getUserApi()
                                    .followUser(params)
                                    .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                                        @Override
                                        public void onResult(Messages.BOOL_OBJ entity, int code) {
                                        }
                                    });
                        }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ItemCallback<UserInfo>() {
                            @Override
                            public void onResult(UserInfo entity, int code) {
                            }

                            @Override
                            public void onCompleted() {
                                showToast("关注成功");
                            }
                        });
            }
        });
    }

    /**
     * Built in initEmptyView; loadFollowUsers writes into it, so the empty view must have been set
     * up before suggestions load.
     */
    BaseQuickAdapter<UserInfo, BaseViewHolder> userAdapter;

    /**
     * Cancels any earlier suggestion request in slot 3, then asks for six users, passing the
     * current user id or an empty string for guests. The request is wrapped in the retry
     * transformer.
     */
    final void loadFollowUsers() {
        RxTransformers.unsubscribe(subscriptions[3]);
        // 查询六个用户
        subscriptions[3] = ApiProvider.getMainApi()
                .getFocusRecommend(AccountManager.isGuest() ? "" : AccountManager.getCurrentUser().user_id, 6)
                .compose(RxTransformers.retryTransformer())
                .subscribe(new ItemCallback<Messages.USERS_OBJ>() {
                    @Override
                    public void onResult(Messages.USERS_OBJ entity, int code) {
                        // Stops the pull-to-refresh indicator before the result is checked, so it
                        // ends whatever the outcome.
                        refreshLayout.refreshComplete();
                        if (entity != null) {
                            if (entity.data != null && entity.data.result != null) {
                                userAdapter.setNewData(entity.data.result);
                            } else {
                                showToast(entity.message);
                            }
                        } else if (isAdded()){
                            showToast(getString(R.string.server_error_msg));
                        }
                    }
                });
    }



    /**
     * Starts at -1 and is set only when a signed-in user taps an image of a locked, unpaid moment.
     */
    private int pendingPosition = -1;
    /**
     * Despite its name, this keeps the dialog open and refreshes the balance it shows;
     * onActivityResult calls it for request 115.
     */
    public void dismissPayDialog() {
        if (payDialog != null) {
            payDialog.refreshBalanceForDialog();
        }
    }

    /**
     * When showing, it binds the pay button to this moment (guests go to login) and shows the
     * price against the user's total balance. When hiding, it only dismisses, so moment may be
     * null, as unlockMoment passes.
     */
    public void showPayDialog(boolean show, MomentInfo moment) {
        if (show) {
            payDialog.setPayClickListener(v -> {
                if (AccountManager.isGuest()) {
                    startActivityForResult(new Intent(getContext(), LoginActivity.class),
                            106);
                } else {
                    payRedPacket(moment);
                }
            });
            payDialog.showPayDialog(moment.price, AccountManager.getCurrentUser().total_balance,
                    getString(R.string.pay_hint_moment));
        } else {
            payDialog.dismiss();
        }
    }

    /**
     * 发红包支付
     */
    public void payRedPacket(final MomentInfo moment) {
        // The loading dialog stays up through both the payment and the unlock refetch; it is
        // closed either on a payment failure here or by unlockMoment's result.
        showLoading(true, "正在支付...");
        RxTransformers.unsubscribe(subscriptions[1]);
        PayInfo payInfo = new PayInfo();
        payInfo.content = getContext().getString(R.string.desc_red_packet);
        payInfo.des_user_id = moment.user.user_id;
        payInfo.user_id = AccountManager.getCurrentUser().user_id;
        payInfo.moment_id = moment.moment_id;
        payInfo.pay_style = 1;
        payInfo.pay_type = 3;
        payInfo.total_fee = moment.price;
        subscriptions[1] = ApiProvider.getUserApi()
                .payVirtualDeal(payInfo)
                .compose(RxTransformers.threadTransformer())
                .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ entity, int code) {

                        if (entity != null) {
                            // Only a Boolean result of true counts as paid; a null or false result
                            // shows the server's message instead.
                            if (entity.data != null && entity.data.result != null && entity.data.result) {
                                // The loading dialog is not closed here, because unlockMoment
                                // closes it once the refetched moment arrives.
                                unlockMoment(moment);
                            } else {
                                showLoading(false, "");
                                showToast(entity.message, 0);
                            }
                        } else {
                            showLoading(false, "");
                            showToast(getContext().getString(R.string.network_error_msg), 0);
                        }
                    }
                });
    }

    /**
     * 支付成功后解锁
     */
    public void unlockMoment(MomentInfo moment) {
        // The fresh moment is fetched by id so that its now-unlocked images replace the locked
        // copy in the list.
        if (moment != null) {
            RxTransformers.unsubscribe(subscriptions[2]);
            subscriptions[2] = ApiProvider.getMainApi()
                    .getMomentDetail(moment.moment_id)
                    .compose(RxTransformers.threadTransformer())
                    .subscribe(new ItemCallback<Messages.MOMENT_OBJ>() {
                        @Override
                        public void onResult(Messages.MOMENT_OBJ entity, int code) {
                            showLoading(false, "");
                            if (entity != null) {
                                if (entity.data != null && entity.data.result != null) {
                                    showToast("支付成功", 0);
                                    // The swap relies on pendingPosition still pointing at the
                                    // paid moment in the list.
                                    replaceMoment(entity.data.result);
                                    showPayDialog(false, null);
                                } else {
                                    showToast(entity.message, 0);
                                }
                            } else {
                                showToast(getContext().getString(R.string.network_error_msg), 0);
                            }
                        }
                    });
        }
    }

    private void replaceMoment(MomentInfo newMoment) {
        // Writes straight into the adapter's list, then redraws at that index plus the header
        // count.
        feedAdapter.getData().set(pendingPosition, newMoment);
        feedAdapter.notifyItemChanged(pendingPosition + feedAdapter.getHeaderLayoutCount());
    }

    /**
     * 打开图集
     * @param imageIndex 点击图片的索引
     * @param moment 来自哪条动态
     */
    private void openAtlas(int imageIndex, MomentInfo moment) {
        // The viewer gets the moment's full image set and the tapped index to start from.
        Intent atlas = new Intent(getContext(), AtlasActivity.class);
        atlas.putExtra("image_list", moment.images);
        atlas.putExtra("index", imageIndex);
        startActivity(atlas);
    }

    @Override
    public void showLoading(boolean show, String msg) {
        // Showing always builds a new dialog, first closing any visible one. Hiding also nulls the
        // field, so the next show starts fresh.
        if (show) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = LoadingDialog.create(getActivity(), msg);
            loadingDialog.setOwnerActivity(getActivity());
            loadingDialog.show();
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The player is created in onCreateView and released on every stop, so audio ends when the
        // fragment is no longer visible.
        audioPlayer.release();
    }

    @Override
    public void setLoadMoreEnabled(boolean enable) {
        // Load-more paging is switched on and off on the feed adapter created in onCreateView.
        feedAdapter.setEnableLoadMore(enable);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The player and the feed adapter are rebuilt each time the view is created; onStop
        // releases the player.
        audioPlayer = new AudioPlayer();
        audioPlayer.setErrorListener(error -> showToast("播放失败，请重试",0));
        // The callback position counts header rows, so the header count is subtracted to index the
        // data. For example, with one header, position 3 gives data item 2. The redraws further
        // down use the original position.
        feedAdapter = new MomentAdapter2(this, savedData, imageGridAdapter, ((view, position, id, holder) -> {
            MomentInfo item = (MomentInfo) feedAdapter.getItem(position - feedAdapter.getHeaderLayoutCount());
            if (item != null) {
                switch (id) {
                    case R.id.group_like:
                    case R.id.iv_like:
                        ImageViewCheckBox toggle;
                        // A like tap may come from the group container, whose first child is the
                        // checkbox, or from the checkbox itself.
                        if (view instanceof ViewGroup) {
                            toggle = (ImageViewCheckBox) ((ViewGroup) view).getChildAt(0);
                        } else {
                            toggle = (ImageViewCheckBox) view;
                        }
                        // The checkbox flips first, and likeMoment is then told the new checked
                        // state.
                        toggle.toggle(2);
                        likeMoment(item, toggle.isChecked());
                        feedAdapter.notifyItemChanged(position + feedAdapter.getHeaderLayoutCount());
                        break;
                    case R.id.frame_audio:
                        if (item.audio != null && !TextUtils.isEmpty(item.audio.audio_url)) {
                            audioPlayer.togglePlay(item.audio.audio_url, view.findViewById(R.id.iv_audio_anim));
                        }
                        break;
                    case R.id.nickname:
                    case R.id.avatar:
                            // With feedType fixed in onCreate to neither of these two values, this
                            // branch always opens the profile in this fragment.
                            if (feedType != 80000004
                                    && feedType != 80000005) {
                                openUserFeed(item.user);
                            }
                        break;
                    case R.id.appoint:
                        startAppoint(item.user);
                        break;
                    default:
                        // Any other tap remembers the item for updateMoment and marks a video card
                        // holder active if there is one. It then opens the detail screen with the
                        // video flag always true, under request 113.
                        selectedMoment = item;
                        Intent intent = new Intent(getContext(), MomentDetailsActivity.class)
                                .putExtra("moment", item);
                        if (holder.param1 instanceof VideoCardHolder) {
                            ((VideoCardHolder) holder.param1).markActive();
                        }
                        intent.putExtra("video", true);
                        startActivityForResult(intent, 113);
                }
            }
        }));


        // Registered with the bus here and unregistered in onDestroyView; both event handlers run
        // on the main thread.
        BusProvider.getBus().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 点赞或取消点赞
     * @param item MomentInfo
     * @param isLiked 点赞还是取消
     */
    public void likeMoment(MomentInfo item, boolean isLiked) {
        // Guests get the login screen, and the moment's local like state is left unchanged.
        if (AccountManager.isGuest()) {
            startActivityForResult(new Intent(getContext(), LoginActivity.class), 106);
        } else {
            // Local counts change before the request is sent: with like_count 5, a like gives 6
            // and an unlike gives 4. The new status then picks likeMoment or unlikeMoment.
            item.like_status = isLiked ? 1 : 0;
            item.like_count = item.like_status == 1 ? item.like_count + 1 : item.like_count - 1;
            RxTransformers.unsubscribe(subscriptions[1]);
            ApiService mainApi = ApiProvider.getUserApi();
            Map<String, String> params = new HashMap<>();
            params.put("moment_id", item.moment_id);
            params.put("user_id", AccountManager.getCurrentUser().user_id);
            params.put("des_user_id", item.user_id);
            Observable<Messages.BOOL_OBJ> o = item.like_status == 0 ?
                    mainApi.unlikeMoment(params) : mainApi.likeMoment(params);
            subscriptions[1] = o
                    .compose(RxTransformers.threadTransformer())
                    .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                        @Override
                        public void onResult(Messages.BOOL_OBJ entity, int code) {

                        }
                    });
        }
    }

    /**
     * 更新选中的动态
     * @param newData 最新动态
     */
    public void updateMoment(MomentInfo newData) {
        // Fields are copied into the existing object instead of replacing it, and the object is
        // then found with indexOf. An index of -1, meaning the moment is no longer listed, skips
        // the redraw.
        if (feedAdapter != null && selectedMoment != null) {
            selectedMoment.like_count = newData.like_count;
            selectedMoment.like_status = newData.like_status;
            selectedMoment.comment_count = newData.comment_count;
            selectedMoment.images = newData.images;
            selectedMoment.pay = newData.pay;
            selectedMoment.reward = newData.reward;
            selectedMoment.reward_money = newData.reward_money;
            int index = feedAdapter.getData().indexOf(selectedMoment);
            if (index != -1) {
                feedAdapter.notifyItemChanged(index + feedAdapter.getHeaderLayoutCount());
            }
        }
    }

    @Override
    protected BaseQuickAdapter<MomentInfo, BaseViewHolder> createAdapter() {
        return feedAdapter;
    }

    @Override
    protected void fetchData(final boolean refresh) {
        // A refresh passes -1 as the cursor. Load-more passes the last item's target_time, or -1
        // when the list is empty.
        RxTransformers.unsubscribe(subscriptions[0]);
        long lastRefresh;
        if (refresh) {
            lastRefresh = -1;
        } else {
            MomentInfo lastData = (MomentInfo) feedAdapter.getLastData();
            lastRefresh = lastData != null ? lastData.target_time : -1;
        }
        // Each page goes to handleList, which may fall back to loading suggested users.
        subscriptions[0] = feedRepository.fetchMoments(refresh, lastRefresh, feedType, AccountManager.getCurrentUser().user_id)
                .subscribe(new ItemCallback<List<MomentInfo>>() {
                    @Override
                    public void onResult(List<MomentInfo> entity, int code) {
                        handleList(refresh, entity);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getBus().unregister(this);
        // Cancels all four request slots so that no callback touches the view after it is gone.
        RxTransformers.unsubscribeAll(subscriptions);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful detail result under request 113 updates the moment, while request 115
        // refreshes the pay dialog's balance whatever the result code.
        if (resultCode == Activity.RESULT_OK && requestCode == 113) {
            MomentInfo moment = data.getParcelableExtra("moment");
            updateMoment(moment);
        }
        if (requestCode == 115) {
            dismissPayDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume log page events only while the fragment is marked visible; visibility
        // changes while resumed are handled in setUserVisibleHint.
        if (getUserVisibleHint()) {
            setPageTracking(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            setPageTracking(true);
        }
    }

    public void setPageTracking(boolean visible) {
        if (visible) {
            if (pageName != null) {
                EventLogger.onPageStart(pageName);
            }
        } else {
            if (pageName != null) {
                EventLogger.onPageEnd(pageName);
            }
            // Leaving the page also stops any video playing for this fragment.
            VideoPlaybackUtils.stopForFragment(this);
        }
    }

    /**
     * @param isVisibleToUser Indicates whether this Fragment is visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // When not resumed, onResume and onPause do the logging instead, so each visible, resumed
        // span is logged once.
        if (isResumed()) {
            setPageTracking(isVisibleToUser);
        }
    }

    /**
     * 重写parent，只要列表没有数据就触发加载用户的流程
     */
    @Override
    protected void handleList(boolean refresh, List<MomentInfo> list) {
        super.handleList(refresh, list);
        // The moments are asked first; only with none do the suggested users load.
        if (feedAdapter.getData().isEmpty()) {
            loadFollowUsers();
        }
    }

    @Override
    public String getEmptyText() {
        // Text shown when there is nothing more to load.
        return "全部加载完毕";
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onUserKickOff(UserKickOffEvent event) {
        if (feedAdapter != null) {
            feedAdapter.getData().clear();
            feedAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onUserInfoChanged(LoginStateEvent event) {
        if (feedAdapter == null ){
            return;
        }
        // 10000 just clears the feed. 10009 clears it and then reloads the moments, and the
        // suggested users if there are none.
        if (event.code == 10000) {
            feedAdapter.getData().clear();
            feedAdapter.notifyDataSetChanged();
        }else if (event.code == 10009){
            feedAdapter.getData().clear();
            feedAdapter.notifyDataSetChanged();
            // refresh() reloads the first page, and handleList then loads suggestions if that page
            // leaves the list empty.
            refresh();
        }
    }
}
