/*
 * Shows a paged feed of moments in a RecyclerView and, depending on pageId, adds profile, skills
 * and moment-list headers above it. The factory methods put pageId, a name and an optional Intent
 * into the argument Bundle; onCreate turns these into userInfo and userId, and fetchData passes
 * userId to CachedMomentRepository with a target_time paging cursor. Row clicks from
 * MomentAdapter2 and image taps from NineGridAdapter drive liking, deleting, audio playback,
 * opening details, and a pay flow that runs payRedPacket, then unlockMoment, then replaceMoment.
 * Each network call is held in a fixed slot of requestSubscriptions, and that slot's old
 * subscription is passed to RxTransformers.unsubscribe before a new call starts. RxBus events and
 * visibility changes reload the list or show the notice header.
 */
package com.zalleren.shortvideo.ui.feed.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindDimen;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.teldalin.astraealib.adapter.listener.OnItemClickListener;
import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.BusProvider;
import com.teldalin.astraealib.util.ImageLoader;
import com.teldalin.astraealib.util.ScreenUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.analytics.EventLogger;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.api.ApiService;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.AppointType;
import com.zalleren.shortvideo.model.entity.ImageBean;
import com.zalleren.shortvideo.model.entity.ImageInfo;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.MomentInfo;
import com.zalleren.shortvideo.model.entity.PayInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.model.event.LoginStateEvent;
import com.zalleren.shortvideo.model.event.UserStateEvent;
import com.zalleren.shortvideo.model.database.CachedMomentRepository;
import com.zalleren.shortvideo.model.discovery.MomentDao;
import com.zalleren.shortvideo.model.feed.MomentRepository;
import com.zalleren.shortvideo.pay.PayDialog;
import com.zalleren.shortvideo.state.AppConfig;
import com.zalleren.shortvideo.ui.appoint.view.AppointActivity;
import com.zalleren.shortvideo.ui.base.BaseFeedFragment;
import com.zalleren.shortvideo.ui.publish.view.PublishActivity;
import com.zalleren.shortvideo.ui.usercenter.contract.AvatarPickContract;
import com.zalleren.shortvideo.ui.usercenter.presenter.AvatarPresenter;
import com.zalleren.shortvideo.ui.usercenter.views.AccountActivity;
import com.zalleren.shortvideo.ui.usercenter.views.MineInfoActivity;
import com.zalleren.shortvideo.ui.usercenter.views.MyFansActivity;
import com.zalleren.shortvideo.ui.usercenter.views.SettingActivity;
import com.zalleren.shortvideo.ui.usercenter.views.UserCenterActivity;
import com.zalleren.shortvideo.ui.usercenter.views.UserInfoActivity;
import com.zalleren.shortvideo.ui.usercenter.views.VerifyActivity;
import com.zalleren.shortvideo.ui.widgets.GridSpacingDecoration;
import com.zalleren.shortvideo.ui.widgets.ImageViewCheckBox;
import com.zalleren.shortvideo.ui.widgets.LoadingDialog;
import com.zalleren.shortvideo.ui.widgets.MomentPopup;
import com.zalleren.shortvideo.ui.widgets.audio.AudioPlayer;
import com.zalleren.shortvideo.ui.widgets.ninegrid.NineGridAdapter;
import com.zalleren.shortvideo.util.RxTransformers;
import com.zalleren.shortvideo.util.ViewStateHelper;
import com.zalleren.shortvideo.video.VideoCardHolder;
import com.zalleren.shortvideo.video.VideoPlaybackUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;

/**
 * 动态Fragment
 *
 */

public class MomentFeedsFragment extends BaseFeedFragment<MomentInfo> implements AvatarPickContract.AvatarPickPresenter {

    /**
     * Horizontal and vertical gaps, bound from dimension resources, which initSkillsHeader hands
     * to GridSpacingDecoration for the skills grid.
     */
    @BindDimen(R.dimen.x20)
    int mHSpace;
    @BindDimen(R.dimen.x8)
    int mVSpace;
    //*- ----------视图声明---------------*/

    //头部：用户信息
    protected String userId;//用户ID
    /**
     * Row adapter for the moment list, built in onCreateView. createAdapter returns this field, so
     * it has to be set before the base fragment asks for its adapter. Click positions from it
     * include headers, so the code subtracts getHeaderLayoutCount to get a data index.
     */
    com.zalleren.shortvideo.ui.feed.adapter.MomentAdapter2 feedAdapter;
    /**
     * Inflated once by initUserHeader, where hasHeader on this view decides whether to inflate
     * again. The header view fields below are looked up from it.
     */
    private View userHeaderView;
    private SimpleDraweeView avatarView;
    private ImageView genderView;
    private ImageView adminView;
    private TextView nicknameView;
    private TextView uidView;
    private TextView levelView;
    private TextView fansView;
    private TextView followingView;
    private SimpleDraweeView bannerView;

    //header：skill
    private View skillsHeaderView;
    private RecyclerView skillsRecycler;
    /**
     * Built on the same userInfo.skills list that the click handler searches with indexOf, so
     * adapter items and list indices match.
     */
    private BaseQuickAdapter<AppointType, BaseViewHolder> skillsAdapter;

    private TextView profileButton;
    private View userCenterView;
    private View settingsView;
    private View publishView;
    private View goVerifyView;

    View noticeHeaderView;


    /**
     * Set only through attachView, not by the constructor call in onCreate. onActivityResult
     * forwards results to it on page 80000005.
     */
    private AvatarPickContract.AvatarPickView presenter;
    /**
     * Kept across recreation through onSaveInstanceState and passed to the AvatarPresenter
     * constructor in onCreate.
     */
    private String outputPath;
    /**
     * Read from the arguments in onCreate. It selects the header layout, the source of userInfo,
     * the empty view height, the notice header and the notice-item insertion in fetchData.
     */
    int pageId;
    private String pageName;
    /**
     * Data index, without headers, of the moment whose image tap opened the pay dialog.
     * replaceMoment writes the unlocked moment at this index. It stays -1 until a paid image is
     * tapped.
     */
    private int pendingPosition = -1;
    private NineGridAdapter<ImageInfo> gridAdapter;
    private PayDialog payDialog;
    // data
    AudioPlayer audioPlayer;
    UserInfo userInfo;
    /**
     * The moment last opened through the row's default click. updateMoment copies fields from the
     * details screen's result into this same object.
     */
    MomentInfo currentMoment;
    private boolean visibleHint;
    /**
     * One slot per request kind: 0 feed fetch, 1 like and payment, 2 moment detail after payment,
     * 4 delete. Each request first unsubscribes its own slot. Because likes and payments share
     * slot 1, starting either one cancels a pending subscription of the other.
     */
    private Subscription[] requestSubscriptions = new Subscription[5];
    private CachedMomentRepository feedModel;
    /**
     * When false, handleVisibility skips the EventLogger page start and end calls, but it still
     * stops video and shows the notice header.
     */
    protected boolean trackingEnabled = true;
    /**
     * Created on first use and reused afterwards. showDeleteDialog replaces its listener on each
     * show, so the dialog acts on the moment most recently tapped.
     */
    private MomentPopup deleteDialog;

    /**
     * The values are read back in onCreate under the same keys, "page_id" and "name".
     */
    public static MomentFeedsFragment newInstance(int pageId, String pageName) {
        Bundle arguments = new Bundle();
        arguments.putInt("page_id", pageId);
        arguments.putString("name", pageName);
        MomentFeedsFragment fragment = new MomentFeedsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Adds the Intent under "intent". onCreate reads it only when pageId is 80000004 and copies
     * its nickname, avatar, banner, user_no, user_id and role_id extras into a new UserInfo.
     */
    public static MomentFeedsFragment newInstanceWithIntent(int pageId, String pageName, Intent data) {
        Bundle arguments = new Bundle();
        arguments.putInt("page_id", pageId);
        arguments.putParcelable("intent", data);
        arguments.putString("name", pageName);
        MomentFeedsFragment fragment = new MomentFeedsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        pageId = bundle.getInt("page_id");
        pageName = bundle.getString("name");

        // 动态/主页 pageId data
        if (pageId == 80000004) {
            // If no Intent was supplied, userInfo and userId stay null for this page.
            Intent data = bundle.getParcelable("intent");
            if (data != null) {//用户信息显示在列表的顶部
                userInfo = new UserInfo();
                userInfo.nickname = data.getStringExtra("nickname");
                userInfo.avatar = data.getStringExtra("avatar");
                userInfo.banner = data.getStringExtra("banner");
                userInfo.user_no = data.getStringExtra("user_no");
                userInfo.user_id = data.getStringExtra("user_id");
                userInfo.role_id = data.getIntExtra("role_id", 0);
                userId = userInfo.user_id;
            }
        } else if (pageId == 80000005) {
            // On page 80000005 the profile always comes from the signed-in user held by
            // AccountManager.
            userInfo = AccountManager.getCurrentUser();
            userId = userInfo.user_id;
        }

        if (savedInstanceState != null) {
            // Restores the crop output path saved in onSaveInstanceState, before the presenter
            // below receives it.
            outputPath = savedInstanceState.getString("output");
        }

        // The new presenter is not assigned here. The presenter field is filled only when
        // attachView is called.
        new AvatarPresenter(getContext(), this, outputPath);
        // The repository wraps the local MomentDao and the remote MomentRepository, and fetchData
        // reads every page through it.
        feedModel = CachedMomentRepository.getInstance(MomentDao.getInstance(getContext()), MomentRepository.getInstance());

        // Grid of moment images. It loads each image itself and decides on a tap whether to open
        // details, ask for payment or show the full atlas.
        gridAdapter = new NineGridAdapter<ImageInfo>() {

            @Override
            protected void displayImage(Context context, SimpleDraweeView imageView, ImageInfo item, boolean isRed) {
                // When isRed is true the image is drawn uncropped from the start edge (FIT_START).
                // Otherwise it fills the cell with CENTER_CROP.
                imageView.getHierarchy().setActualImageScaleType(isRed ? ScalingUtils.ScaleType.FIT_START : ScalingUtils.ScaleType.CENTER_CROP);
                ImageLoader.loadImage(imageView, item.image_url);
            }

            @Override
            protected void onItemImageClick(Context context, int index, MomentInfo moment, int position) {
                // The branch order matters. Outside MomentDetailsActivity, tapping the third image
                // (index 2) of a moment whose status is not 2 and that has more than three small
                // images opens details under request code 113. For example, with 5 images, index 2
                // opens details and index 1 opens the atlas.
                if (!(getActivity() instanceof MomentDetailsActivity)
                        && moment.images.small.size() > 3
                        && index == 2 && moment.status != 2) {//图片超过3张时，点击第三张进入详情
                    startActivityForResult(new Intent(getContext(), MomentDetailsActivity.class)
                            .putExtra("moment", moment), 113);
                } else if (moment.status == 2) {
                    // 付费动态，检查是否已支付
                    if (!TextUtils.equals(AccountManager.getCurrentUser().user_id, moment.user.user_id) && moment.pay == 0) {
                        // The paywall applies only when the viewer is not the author and pay is 0.
                        // Guests are sent to login instead of the dialog.
                        if (AccountManager.isGuest()) {
                            toLogin();
                        } else {
                            // Remembered so that replaceMoment can put the unlocked moment back in
                            // this row once payment succeeds.
                            pendingPosition = position;
                            showPayDialog(true, moment);
                        }
                    } else {//已支付 直接打开查看
                        openAtlas(index, moment);
                    }
                } else {// open full display
                    openAtlas(index, moment);
                }
            }
        };

        // Built once per fragment. showPayDialog rebinds its pay button for each moment before
        // showing it.
        payDialog = new PayDialog(getActivity());

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new player is created each time the view is created, and onStop releases it.
        audioPlayer = new AudioPlayer();
        audioPlayer.setErrorListener(MomentFeedsAudioErrorListener.create(this));

        // position here is the adapter position, headers included. The item is read at position
        // minus the header count. For example, with 2 headers a tap at adapter position 5 reads
        // data item 3.
        feedAdapter = new com.zalleren.shortvideo.ui.feed.adapter.MomentAdapter2(this, savedData, gridAdapter, (view, position, viewId, holder) -> {
            MomentInfo clicked = (MomentInfo) feedAdapter.getItem(position - feedAdapter.getHeaderLayoutCount());
            if (clicked != null) {
                switch (viewId) {
                    case R.id.appoint:
                        toAppoint(clicked.user);
                        break;
                    case R.id.avatar:
                    case R.id.nickname:
                        // 个人主页内不再跳转
                        if (pageId != 80000004 && pageId != 80000005) {
                            openUserPage(clicked.user);
                        }
                        break;
                    case R.id.frame_audio:
                        // Playback toggles only for a non-empty audio_url. The row's iv_audio_anim
                        // view is passed together with the URL.
                        if (clicked.audio != null && !TextUtils.isEmpty(clicked.audio.audio_url)) {
                            audioPlayer.togglePlay(clicked.audio.audio_url, view.findViewById(R.id.iv_audio_anim));
                        }
                        break;
                    case R.id.group_like:
                    case R.id.iv_like: {
                        ImageViewCheckBox checkBox;
                        // The tapped view may be the like group or the checkbox itself. For the
                        // group, its first child is taken as the ImageViewCheckBox.
                        if (view instanceof ViewGroup) {
                            checkBox = (ImageViewCheckBox) ((ViewGroup) view).getChildAt(0);
                        } else {
                            checkBox = (ImageViewCheckBox) view;
                        }
                        // The box is toggled first, so isChecked already holds the new state when
                        // likeMoment applies it. notifyItemChanged takes the raw position because
                        // that value still includes headers.
                        checkBox.toggle(2);
                        likeMoment(clicked, checkBox.isChecked());
                        feedAdapter.notifyItemChanged(position);
                        break;
                    }
                    case R.id.menu:
                        // Passes a data index; deleteMoment adds the header count back when it
                        // notifies removal.
                        showDeleteDialog(clicked, position - feedAdapter.getHeaderLayoutCount());
                        break;
                    case R.id.rank:
                        BusProvider.getBus().post(new LoginStateEvent(10013));
                        break;
                    default: {
                        // Any other view id opens details. currentMoment is recorded so that an OK
                        // result under code 113 can update this row.
                        currentMoment = clicked;
                        Intent intent = new Intent(getContext(), MomentDetailsActivity.class)
                                .putExtra("moment", clicked);
                        if (holder.param1 instanceof VideoCardHolder) {
                            ((VideoCardHolder) holder.param1).markActive();
                        }
                        // The video extra is set to true for every row opened this way, not only
                        // for rows with a VideoCardHolder.
                        intent.putExtra("video", true);
                        startActivityForResult(intent, 113);
                        break;
                    }
                }
            }
        });
        // Paired with the unregister in onDestroyView, so the @Subscribe handlers run only while
        // the view exists.
        BusProvider.getBus().register(this);//注册EventBus
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 我的动态个人信息头
        if (pageId == 80000005) {
            // For page 80000005, edit mode is turned on and headers stay visible even when the
            // list is empty. updateUserInfo builds the user header (index 0) and the skills header
            // (index 1), and then the moment header goes in at index 3.
            feedAdapter.setEditMode(true);
            feedAdapter.setHeaderAndEmpty(true);//设置头部可以显示，没有数据时显示没有数据
            updateUserInfo(userInfo);
            addMomentHeader();
        } else if (pageId == 80000004) {
            // 他的动态个人信息头
            feedAdapter.setHeaderAndEmpty(true);
            // Page 80000004 builds the same three headers directly from the userInfo set in
            // onCreate, without edit mode.
            initUserHeader();
            initSkillsHeader();
            addMomentHeader();
        }
    }

    /**
     * 添加动态列表View
     */
    private void addMomentHeader() {
        // Passing mRecycler with false lets the inflated layout params resolve while leaving the
        // adapter to attach the view.
        View momentHeader = LayoutInflater.from(getContext()).inflate(R.layout.header_moment, mRecycler, false);
        feedAdapter.addHeaderView(momentHeader, 3);
    }

    /**
     * 初始化UserHeader
     */
    private void initUserHeader() {
        // Inflation and click wiring happen only the first time. Later calls skip to the data
        // binding below, so updateUserInfo refreshes the same views.
        if (!feedAdapter.hasHeader(userHeaderView)) {
            userHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.header_user_feed, mRecycler, false);

            // 头部显示的是他的名片View
            profileButton = (TextView) userHeaderView.findViewById(R.id.profile2);

            // 头像
            avatarView = (SimpleDraweeView) userHeaderView.findViewById(R.id.user_header_sdv_avatar);
            // 背景
            bannerView = (SimpleDraweeView) userHeaderView.findViewById(R.id.user_header_iv_banner);
            // 性别图标
            genderView = (ImageView) userHeaderView.findViewById(R.id.iv_gender);
            // 管理员图标
            adminView = (ImageView) userHeaderView.findViewById(R.id.admin);

            nicknameView = (TextView) userHeaderView.findViewById(R.id.user_header_tv_nickname);
            levelView = (TextView) userHeaderView.findViewById(R.id.level);
            uidView = (TextView) userHeaderView.findViewById(R.id.uid);
            followingView = (TextView) userHeaderView.findViewById(R.id.user_header_tv_following);
            fansView = (TextView) userHeaderView.findViewById(R.id.user_header_tv_fans);

            userCenterView = userHeaderView.findViewById(R.id.user_center);
            // Every clickable header view routes to handleHeaderClick, which switches on the view
            // id.
            userCenterView.setOnClickListener(this::handleHeaderClick);
            settingsView = userHeaderView.findViewById(R.id.settings);
            publishView = userHeaderView.findViewById(R.id.pub);
            goVerifyView = userHeaderView.findViewById(R.id.go_verify);
            goVerifyView.setOnClickListener(this::handleHeaderClick);
            levelView.setOnClickListener(this::handleHeaderClick);

            userHeaderView.findViewById(R.id.account).setOnClickListener(this::handleHeaderClick);//进入账户

            userHeaderView.findViewById(R.id.group_follow).setOnClickListener(this::handleHeaderClick);//关注
            userHeaderView.findViewById(R.id.group_fans).setOnClickListener(this::handleHeaderClick);//粉丝

            userHeaderView.findViewById(R.id.user_header_sdv_avatar).setOnClickListener(this::handleHeaderClick);

            userHeaderView.findViewById(R.id.pay).setOnClickListener(this::handleHeaderClick);
            settingsView.setOnClickListener(this::handleHeaderClick);
            publishView.setOnClickListener(this::handleHeaderClick);

            // The user header takes header index 0, ahead of the skills header and the moment
            // header.
            feedAdapter.addHeaderView(userHeaderView, 0);
        }
        // 设置数据头像、背景
        ImageLoader.loadImage(avatarView, ImageLoader.appendMsSuffix(userInfo.avatar));
        ImageLoader.loadImage(bannerView, userInfo.avatar);

        // 设置性别图标
        ViewStateHelper.updateGenderIcon(genderView, userInfo.gender);
        // adminView shows only for role_id 100, and levelView for any role_id above 0.
        adminView.setVisibility(userInfo.role_id == 100 ? View.VISIBLE : View.GONE);
        nicknameView.setText(userInfo.nickname);
        levelView.setVisibility(userInfo.role_id > 0 ? View.VISIBLE : View.GONE);
        levelView.setText(String.valueOf(userInfo.level));
        // 设置UID
        uidView.setText(userInfo.user_no);
        // 设置关注数
        followingView.setText(String.valueOf(userInfo.follows));
        // 设置粉丝数
        fansView.setText(String.valueOf(userInfo.fans));
        // Page 80000005 gets an edit-profile button and visible user center, publish and settings
        // entries. Other pages get a card button that passes userInfo to UserInfoActivity, and
        // those three entries are hidden.
        if (pageId == 80000005) {
            // 头部查看个人信息显示的名片
            profileButton.setText("编辑资料");
            profileButton.setOnClickListener(v -> startActivity(new Intent(getContext(), UserInfoActivity.class)));//查看个人资料
            userCenterView.setVisibility(View.VISIBLE);// 用户中心
            publishView.setVisibility(View.VISIBLE);// 发布
            settingsView.setVisibility(View.VISIBLE);// 设置
            // goVerifyView is shown only when role_id is 0, and this method never hides it again.
            if (userInfo.role_id == 0) {
                goVerifyView.setVisibility(View.VISIBLE);//开启显示前往验证
            }
        } else {
            // 头部查看个人信息显示的名片
            profileButton.setText("Ta的名片");
            profileButton.setOnClickListener(v -> startActivity(new Intent(getContext(), UserInfoActivity.class).putExtra("user", userInfo)));
            userCenterView.setVisibility(View.GONE);
            publishView.setVisibility(View.GONE);
            settingsView.setVisibility(View.GONE);
        }
    }

    /**
     * skills头部添加
     */
    private void initSkillsHeader() {
        // Does nothing while userInfo is null. Otherwise the old skills header is removed and a
        // new one is inflated on every call, so repeated updateUserInfo calls do not stack
        // duplicates.
        if (userInfo != null) {
            if (feedAdapter.hasHeader(skillsHeaderView)) {
                feedAdapter.removeHeaderView(skillsHeaderView);
            }
            skillsHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.header_skills, mRecycler, false);
            skillsRecycler = (RecyclerView) skillsHeaderView.findViewById(R.id.skill_rv);
            if (userInfo.skills != null && userInfo.skills.size() > 0) {
                skillsHeaderView.setVisibility(View.VISIBLE);
                // The column count is the number of skills, capped at 5. For example, 3 skills
                // give 3 columns and 8 skills give 5.
                skillsRecycler.setLayoutManager(new GridLayoutManager(getContext(), Math.min(5, userInfo.skills.size() > 0 ? userInfo.skills.size() : 5)));
                skillsRecycler.addItemDecoration(new GridSpacingDecoration(mHSpace, mVSpace, false, false, true));
            } else {
                // With no skills the header is still added below, but it is hidden and has no
                // layout manager.
                skillsHeaderView.setVisibility(View.GONE);
            }

            // Guests are sent to login, and tapping a skill on one's own profile shows a toast.
            // Otherwise AppointActivity receives the full skills list, the user and the tapped
            // skill's index in that list.
            skillsRecycler.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (AccountManager.isGuest()) {
                        toLogin();
                    } else if (userInfo.user_id.equals(AccountManager.getCurrentUser().user_id)) {
                        showToast(getString(R.string.can_not_appoint_self));
                    } else {
                        // Looks the tapped item up in userInfo.skills, the same list the adapter
                        // was built on.
                        final int index = userInfo.skills.indexOf(skillsAdapter.getItem(position));
                        final Intent intent = new Intent(getContext(), AppointActivity.class);
                        intent.putParcelableArrayListExtra("skill", (ArrayList<? extends Parcelable>) userInfo.skills);
                        intent.putExtra("user", userInfo);
                        intent.putExtra("index", index);
                        startActivity(intent);
                    }
                }
            });

            skillsAdapter = new BaseQuickAdapter<AppointType, BaseViewHolder>(R.layout.item_header_skill, userInfo.skills) {

                @Override
                protected void convert(BaseViewHolder holder, AppointType item, int position) {
                    bindSkill(holder, item, position);
                }

                protected void bindSkill(BaseViewHolder holder, AppointType skill, int position) {
                    holder.setText(R.id.name, skill.name)
                            .setImageUrl(R.id.icon, skill.icon);
                }
            };

            skillsRecycler.setAdapter(skillsAdapter);

            // The skills header takes header index 1, just below the user header.
            feedAdapter.addHeaderView(skillsHeaderView, 1);
        }
    }

    @Override
    protected void initViews() {

    }

    /**
     * Stores the profile, but rebuilds both headers only while the fragment is attached. Before
     * that, onViewCreated builds them on page 80000005.
     */
    public void updateUserInfo(UserInfo data) {
        userInfo = data;
        if (isAdded()) {
            initUserHeader();
            initSkillsHeader();
        }
    }

    /**
     * 查看大图
     *
     * @param info
     */
    private void openImageViewer(ImageInfo info) {
        // Wraps a single image in the big list of an ImageBean, so AtlasActivity can show it as a
        // one-image atlas.
        Intent intent = new Intent(getContext(), AtlasActivity.class);
        ArrayList<ImageInfo> big = new ArrayList<>();
        big.add(info);
        ImageBean images = new ImageBean();
        images.big = big;
        intent.putExtra("image_list", images);
        startActivity(intent);
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the crop output path so that onCreate can hand it to a new AvatarPresenter after
        // recreation.
        outState.putString("output", outputPath);
    }

    public void handleHeaderClick(View v) {
        switch (v.getId()) {
            case R.id.user_header_sdv_avatar://头像点击
                // The header avatar opens in the viewer with a fixed size of 512 by 512.
                openImageViewer(new ImageInfo(512, 512, userInfo.avatar));
                break;

            case R.id.user_center://用户中心
                startActivity(new Intent(getContext(), UserCenterActivity.class));
                break;

            case R.id.account://进入个人账户
                startActivity(new Intent(getContext(), AccountActivity.class));
                break;

            case R.id.go_verify:
            case R.id.level:
                // 验证
                startActivity(new Intent(getContext(), VerifyActivity.class));
                break;

            case R.id.group_follow://查看关注列表
                // The follow list opens only when the header user is the signed-in user. On anyone
                // else's header this tap does nothing, and the fans case below follows the same
                // rule.
                if (TextUtils.equals(AccountManager.getCurrentUser().user_id, userInfo.user_id)) {
                    Intent intent = new Intent(getContext(), MineInfoActivity.class);
                    intent.putExtra("page_id", 80000010);
                    intent.putExtra("user_id", userInfo.user_id);
                    startActivity(intent);
                }
                break;

            case R.id.group_fans://查看粉丝列表
                if (TextUtils.equals(AccountManager.getCurrentUser().user_id, userInfo.user_id)) {
                    Intent intent = new Intent(getContext(), MyFansActivity.class);
                    intent.putExtra("page_id", 80000011);
                    intent.putExtra("user_id", userInfo.user_id);
                    startActivity(intent);
                }
                break;

            case R.id.pay:
                // Opens MineInfoActivity with page_id 80000007 and no user id, whoever's header
                // this is.
                startActivity(new Intent(getContext(), MineInfoActivity.class).putExtra("page_id", 80000007));
                break;

            case R.id.settings://设置
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;

            case R.id.pub://发布
                startActivity(new Intent(getContext(), PublishActivity.class));
                getActivity().overridePendingTransition(0, 0);//切换到下一场景没有动画
                break;
        }
    }

    @Override
    protected void initEmptyView() {
        // The empty view's height wraps its content on page 80000005 and matches the parent
        // otherwise. Its text comes from getEmptyText.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pageId == 80000005 ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
        emptyText = (TextView) emptyView.findViewById(R.id.empty_tv);
        emptyImage = (ImageView) emptyView.findViewById(R.id.empty_iv);
        emptyText.setText(getEmptyText());
    }

    /**
     * 手动刷新
     */
    @Override
    public void refresh() {
        super.refresh();
    }

    private void showDeleteDialog(MomentInfo data, int position) {
        if (null == deleteDialog) {
            deleteDialog = new MomentPopup(getContext(), getResources().getString(R.string.del));
        }
        // Deletion is requested as the signed-in user, using this moment's id and status and its
        // data index.
        deleteDialog.setCameraListener(v -> deleteMoment(AccountManager.getCurrentUser().user_id, data.moment_id, data.status, position));
        deleteDialog.show();
    }

    public void deleteMoment(String userId, String momentId, int status, int position) {
        // Cancels any earlier delete request before starting a new one.
        RxTransformers.unsubscribe(requestSubscriptions[4]);
        // buildParams receives the same user id as both the operator and the target.
        requestSubscriptions[4] = ApiProvider.getMainApi().deleteMoment(buildParams(userId, userId, momentId, status))
                .compose(RxTransformers.threadTransformer())
                .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ data, int index) {
                        // Only an explicit true result removes the row, and the dialog is
                        // dismissed only then. position is a data index, so the header count is
                        // added back. For example, with 2 headers, data index 3 gives
                        // notifyItemRemoved(5).
                        if (data != null && data.data != null && data.data.result != null && data.data.result) {
                            showToast("删除成功", Toast.LENGTH_SHORT);
                            feedAdapter.getData().remove(position);
                            feedAdapter.notifyItemRemoved(position + feedAdapter.getHeaderLayoutCount());
                            deleteDialog.dismiss();
                        } else {
                            showToast("删除失败", Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Builds the request form with the status converted to its decimal string.
     */
    private Map<String, String> buildParams(String opeId, String desId, String momentId, int status) {
        Map<String, String> map = new HashMap<>();
        map.put("ope_user_id", opeId);
        map.put("des_user_id", desId);
        map.put("moment_id", momentId);
        map.put("status", String.valueOf(status));
        return map;
    }

    /**
     * Guests are sent to login and nothing changes. Otherwise the count and status change locally
     * before the request. For example, a like_count of 10 with isLike true becomes 11 with
     * like_status 1, and with isLike false it becomes 9 with like_status 0.
     */
    public void likeMoment(MomentInfo item, boolean isLike) {
        if (AccountManager.isGuest()) {
            toLogin();
        } else {
            int delta;
            item.like_status = isLike ? 1 : 0;
            delta = isLike ? 1 : -1;
            item.like_count += delta;
            RxTransformers.unsubscribe(requestSubscriptions[1]);
            ApiService api = ApiProvider.getUserApi();
            Map<String, String> params = new HashMap<>();
            params.put("moment_id", item.moment_id);
            params.put("user_id", AccountManager.getCurrentUser().user_id);
            params.put("des_user_id", item.user_id);
            // like_status picks the endpoint, so it has to be set above before this line runs.
            Observable<Messages.BOOL_OBJ> observable = item.like_status == 0 ? api.unlikeMoment(params)
                    : api.likeMoment(params);
            // The response is not read. The row keeps the locally adjusted values.
            requestSubscriptions[1] = observable.compose(RxTransformers.threadTransformer())
                    .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                        @Override
                        public void onResult(Messages.BOOL_OBJ data, int index) {

                        }
                    });
        }
    }

    /**
     * Does nothing unless a row was opened from this list. Only the like, comment, image, pay and
     * reward fields are copied into the listed object. indexOf gives a data index, so the header
     * count is added before notifying.
     */
    public void updateMoment(MomentInfo moment) {
        if (feedAdapter != null && currentMoment != null) {
            currentMoment.like_count = moment.like_count;
            currentMoment.like_status = moment.like_status;
            currentMoment.comment_count = moment.comment_count;
            currentMoment.images = moment.images;
            currentMoment.pay = moment.pay;
            currentMoment.reward = moment.reward;
            currentMoment.reward_money = moment.reward_money;
            int index = feedAdapter.getData().indexOf(currentMoment);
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
    public void setLoadMoreEnabled(boolean enabled) {
        // Forwards the base fragment's load-more switch to the row adapter.
        feedAdapter.setEnableLoadMore(enabled);
    }

    @Override
    protected void fetchData(final boolean isRefresh) {
        // Cancels the previous page request so that an older response cannot arrive after a newer
        // one is requested.
        RxTransformers.unsubscribe(requestSubscriptions[0]);
        // The last item's target_time is the cursor for loading more. A refresh, or an empty list,
        // sends -1.
        long targetTime = -1;
        if (!isRefresh) {
            MomentInfo last = (MomentInfo) feedAdapter.getLastData();
            if (last != null) {
                targetTime = last.target_time;
            }
        }
        requestSubscriptions[0] = feedModel.fetchMoments(isRefresh, targetTime, pageId, userId)
                .subscribe(new ItemCallback<List<MomentInfo>>() {
                    @Override
                    public void onResult(List<MomentInfo> results, int page) {
                        // On a refresh of this page, any existing item whose type is 2 is removed
                        // from the adapter, and one blank MomentInfo is inserted into the new
                        // results. The adapter appears to render that blank item as the notice
                        // entry. With more than three results it goes at index 3, the fourth slot.
                        // Otherwise it goes just before the last result, so three results give
                        // index 2. An empty list gets none.
                        if (isRefresh && pageId == 80000017 && results != null) {
                            for (int i = 0; i < feedAdapter.getData().size(); i++) {
                                MomentInfo item = (MomentInfo) feedAdapter.getItem(i);
                                if (item.getItemType() == 2) {
                                    feedAdapter.remove(i);//移除通知部分
                                }
                            }
                            if (results.size() > 3) {
                                results.add(3, new MomentInfo());//插入通知类型条目，添加在第四个位置
                            } else if (!results.isEmpty()) {
                                int i = results.size() - 1;
                                results.add(i, new MomentInfo());
                            }
                        }
                        // handleList in the base fragment applies the results. The notice header
                        // is then checked again after every page.
                        handleList(isRefresh, results);
                        showNoticeHeader();
                    }
                });
    }


    /**
     * Only asks the dialog to refresh the balance it shows. Closing it is done through
     * showPayDialog(false, ...).
     */
    public void dismissPayDialog() {
        if (payDialog != null) {
            payDialog.refreshBalanceForDialog();
        }
    }

    /**
     * true rebinds the pay button to this item, sending guests to login instead, and shows the
     * item's price against the current user's total_balance. false dismisses the dialog.
     */
    public void showPayDialog(boolean isShow, MomentInfo item) {
        if (isShow) {
            payDialog.setPayClickListener(v -> {
                if (AccountManager.isGuest()) {
                    toLogin();
                } else {
                    payRedPacket(item);
                }
            });
            String desc;
            desc = getString(R.string.pay_hint_moment);
            payDialog.showPayDialog(item.price, AccountManager.getCurrentUser().total_balance, desc);
        } else {
            payDialog.dismiss();
        }
    }

    /**
     * First step of unlocking a paid moment. It shows a loading dialog, pays item.price to the
     * author through payVirtualDeal, and on a true result hands off to unlockMoment, which hides
     * the loading dialog. Each failure path here hides it and shows the server message or a
     * network error.
     */
    public void payRedPacket(final MomentInfo item) {
        showLoading(true, "正在支付...");
        // Shares slot 1 with likeMoment, so a like tapped during payment cancels this request's
        // subscription.
        RxTransformers.unsubscribe(requestSubscriptions[1]);
        PayInfo params = new PayInfo();
        params.content = getContext().getString(R.string.desc_red_packet);
        params.des_user_id = item.user.user_id;
        params.user_id = AccountManager.getCurrentUser().user_id;
        params.moment_id = item.moment_id;
        params.pay_style = 1;
        params.pay_type = 3;
        params.total_fee = item.price;
        //调用支付完成
        requestSubscriptions[1] = ApiProvider.getUserApi().payVirtualDeal(params)
                .compose(RxTransformers.threadTransformer())
                .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ data, int index) {
                        if (data != null) {
                            if (data.data != null && data.data.result != null && data.data.result) {
                                unlockMoment(item);
                            } else {
                                showLoading(false, "");
                                showToast(data.message, Toast.LENGTH_SHORT);
                            }
                        } else {
                            showLoading(false, "");
                            showToast(getContext().getString(R.string.network_error_msg), Toast.LENGTH_SHORT);
                        }


                    }
                });
    }

    /**
     * Fetches the moment again so that the row gets its unlocked content. On success replaceMoment
     * writes it at pendingPosition and the pay dialog is closed. The loading dialog is hidden on
     * every result.
     */
    public void unlockMoment(MomentInfo moment) {
        if (moment != null) {//重新获取已支付的动态
            RxTransformers.unsubscribe(requestSubscriptions[2]);
            requestSubscriptions[2] = ApiProvider.getMainApi().getMomentDetail(moment.moment_id)
                    .compose(RxTransformers.threadTransformer())
                    .subscribe(new ItemCallback<Messages.MOMENT_OBJ>() {
                        @Override
                        public void onResult(Messages.MOMENT_OBJ data, int index) {
                            showLoading(false, "");
                            if (data != null) {
                                if (data.data != null && data.data.result != null) {
                                    showToast("支付成功", Toast.LENGTH_SHORT);
                                    replaceMoment(data.data.result);
                                    showPayDialog(false, null);
                                } else {
                                    showToast(data.message, Toast.LENGTH_SHORT);
                                }
                            } else {
                                showToast(getContext().getString(R.string.network_error_msg), Toast.LENGTH_SHORT);
                            }
                        }
                    });
        }
    }

    /**
     * Runs only on page 80000005 while AppConfig.pendingCount is above 0.
     */
    private void showNoticeHeader() {
        if (pageId == 80000005 && AppConfig.pendingCount > 0) {//显示互动通知消息提示
            if (noticeHeaderView == null) {
                // Inflated once and then reused. The count text and sender avatar are bound again
                // on every call, so they track AppConfig.
                noticeHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.header_notice, null);
            }
            ((TextView) noticeHeaderView.findViewById(R.id.count)).setText(getString(R.string.notice_num, AppConfig.pendingCount));
            ImageLoader.loadImage((SimpleDraweeView) noticeHeaderView.findViewById(R.id.avatar), ImageLoader.appendMsSuffix(AppConfig.notice.senderAvatar));
            // Tapping opens NoticeActivity, sets pendingCount to 0 and removes this header before
            // posting LoginStateEvent(10005).
            noticeHeaderView.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), NoticeActivity.class);
                intent.putExtra("page_id", 2);
                startActivity(intent);
                AppConfig.pendingCount = 0;
                feedAdapter.removeHeaderView(noticeHeaderView);
                BusProvider.getBus().post(new LoginStateEvent(10005));
            });

            // The header is added at index 0 only when it is not already present and the list and
            // adapter exist.
            if (mRecycler != null && feedAdapter != null && !feedAdapter.hasHeader(noticeHeaderView)) {
                feedAdapter.addHeaderView(noticeHeaderView, 0);
                // A staggered layout manager reports one first position per span, and the first
                // span's value is used. Any other manager is cast to LinearLayoutManager.
                RecyclerView.LayoutManager lm = mRecycler.getLayoutManager();//类型是可变的
                int firstVisiblePosition = lm instanceof StaggeredGridLayoutManager ?
                        ((StaggeredGridLayoutManager) lm).findFirstVisibleItemPositions(null)[0] :
                        ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
                // If the list was at the top, the scroll to 0 is posted so that it runs after the
                // header insert has been handled.
                if (firstVisiblePosition == 0) {//顶部显示
                    mRecycler.post(() -> mRecycler.smoothScrollToPosition(0));
                }
            }
        }
    }

    /**
     * pendingPosition is a data index, so the header count is added for the notify call.
     */
    private void replaceMoment(MomentInfo info) {//支付成功，更新列表
        feedAdapter.getData().set(pendingPosition, info);
        feedAdapter.notifyItemChanged(pendingPosition + feedAdapter.getHeaderLayoutCount());
    }

    /**
     * 打开多图
     *
     * @param moment
     */
    private void openAtlas(int position, MomentInfo moment) {
        // Passes all of the moment's images and the tapped index as the starting position.
        Intent intent = new Intent(getContext(), AtlasActivity.class);
        intent.putExtra("image_list", moment.images);
        intent.putExtra("index", position);
        startActivity(intent);
    }

    /**
     * 设置裁剪UCrop
     *
     * @param imageUri
     */
    @Override
    public void setImageUri(Uri imageUri) {
        // Crops to a square no larger than the screen width on each side, for example 1080 by 1080
        // on a screen 1080 pixels wide. The result is written to a file in the cache dir with a
        // timestamped name and comes back under request code 102.
        int mMaxSize = ScreenUtils.getScreenWidth(getContext());
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(Color.WHITE);
        options.setStatusBarColor(Color.BLACK);
        options.setToolbarWidgetColor(Color.parseColor("#303030"));
        Uri destinationUri = Uri.fromFile(new File(getContext().getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg"));
        UCrop.of(imageUri, destinationUri)
                .withAspectRatio(1, 1)
                .withOptions(options).withMaxResultSize(mMaxSize, mMaxSize)
                .start(getContext(), this, 102);
    }

    /**
     * 修改背景后返回的图片
     *
     * @param path
     */
    @Override
    public void setImagePath(String path) {
        // The banner path is stored even when no header exists. It is only displayed if bannerView
        // has been created.
        userInfo.banner = path;
        if (bannerView != null) {
            ImageLoader.loadImage(bannerView, path);
        }
    }

    @Override
    public void showLoading(boolean isSHow, String desc) {
        // Showing replaces any open dialog with a new one that carries desc. Hiding dismisses it
        // and clears the field.
        if (isSHow) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = LoadingDialog.create(getActivity(), desc);//构建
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
    public void attachView(AvatarPickContract.AvatarPickView basePresenter) {
        // The only place the presenter field is set.
        presenter = basePresenter;
    }

    @Override
    public void onStop() {
        super.onStop();
        // 避免在后台继续播放
        audioPlayer.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getBus().unregister(this);
        // Passes every request slot to unsubscribeAll so that pending callbacks no longer reach
        // the list.
        RxTransformers.unsubscribeAll(requestSubscriptions);
    }

    /**
     * 处理详情页、选择照片和支付的返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results update the row (code 113, from the details screen) or reach the
        // presenter on page 80000005. Code 115 refreshes the pay dialog balance whatever the
        // result code is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 113) {
                //更新所有显示信息
                MomentInfo moment = data.getParcelableExtra("moment");
                updateMoment(moment);
            }
            if (pageId == 80000005) {
                // Every OK result on page 80000005 reaches the presenter, including code 113 after
                // the row update above.
                presenter.handleActivityResult(requestCode, resultCode, data);//个人中心裁剪等其他功能
            }
        }
        if (requestCode == 115) {
            dismissPayDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause and onResume act only while the visible hint is set, and setUserVisibleHint acts
        // only while the fragment is resumed. Together they call handleVisibility when the page
        // starts or stops being both visible and resumed.
        if (getUserVisibleHint()) {
            handleVisibility(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            handleVisibility(true);
        }
    }

    /**
     * 统计是否显示，
     *
     * @param resumed
     */
    public void handleVisibility(boolean resumed) {
        // Page analytics need both trackingEnabled and a non-null pageName. Stopping video and
        // showing the notice header below do not depend on them.
        if (trackingEnabled && pageName != null) {
            if (resumed) {
                EventLogger.onPageStart(pageName);
            } else {
                EventLogger.onPageEnd(pageName);
            }
        }
        if (!resumed) {
            // Leaving the page stops this fragment's video, and coming back checks for pending
            // notices.
            VideoPlaybackUtils.stopForFragment(this);// stop video
        } else {// trigger notice
            showNoticeHeader();
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        visibleHint = visible;
        if (isResumed()) {
            handleVisibility(visible);
        }
    }

    /**
     * 用户信息变化后刷新列表
     *
     * @param event
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onUserInfoChanged(UserStateEvent event) {
        // Only a true flag reloads. The list is emptied and redrawn before refresh, so old rows
        // are not shown while the new data loads.
        if (event.flag) {
            feedAdapter.getData().clear();
            feedAdapter.notifyDataSetChanged();
            refresh();
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onLogout(LoginStateEvent event) {//登录状态改的时候
        // Code 10000 empties and reloads the list in the same way as onUserInfoChanged. Code 10004
        // only rechecks the notice header.
        if (event.code == 10000) {
            if (feedAdapter != null) {
                feedAdapter.getData().clear();
                feedAdapter.notifyDataSetChanged();
                refresh();
            }
        } else if (event.code == 10004) {
            showNoticeHeader();
        }
    }


    @Override
    public String getEmptyText() {
        // initEmptyView uses this text for the empty view.
        return "全部加载完毕";
    }

}
