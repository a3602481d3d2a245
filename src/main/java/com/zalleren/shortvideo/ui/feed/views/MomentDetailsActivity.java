/*
 * Shows one moment with its media, payer avatars, liker avatars and a paged comment list, all
 * stacked in a single RecyclerView. The comment adapter carries the moment view and the other
 * blocks as header views. onCreate reads the moment from the Intent and builds a
 * MomentDetailPresenter, whose reference must arrive through setPresenter before showEmpty builds
 * the screen and fires the first presenter loads. The presenter then calls back into the view
 * methods to fill comments, toggle likes, unlock a paid moment or report errors, and those
 * callbacks update the shared moment field and the headers. A paid moment (status 2) stays locked
 * for a viewer who is not its author while pay is 0, and on finish the possibly changed moment is
 * returned as the activity result.
 */
package com.zalleren.shortvideo.ui.feed.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.teldalin.astraealib.adapter.listener.OnItemChildClickListener;
import com.teldalin.astraealib.util.AppPrefs;
import com.teldalin.astraealib.util.FileUtils;
import com.teldalin.astraealib.util.ImageLoader;
import com.teldalin.astraealib.util.NetworkMonitor;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.authentication.view.LoginActivity;
import com.zalleren.shortvideo.model.entity.CommentInfo;
import com.zalleren.shortvideo.model.entity.FileLink;
import com.zalleren.shortvideo.model.entity.ImageInfo;
import com.zalleren.shortvideo.model.entity.MomentInfo;
import com.zalleren.shortvideo.model.entity.ReportInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.pay.PayDialog;
import com.zalleren.shortvideo.social.bean.HttpError;
import com.zalleren.shortvideo.ui.base.BaseActivity;
import com.zalleren.shortvideo.ui.feed.adapter.AvatarAdapter;
import com.zalleren.shortvideo.ui.feed.adapter.CommentAdapter;
import com.zalleren.shortvideo.ui.feed.adapter.MomentAdapter2;
import com.zalleren.shortvideo.ui.feed.contract.MomentDetailContract;
import com.zalleren.shortvideo.ui.feed.presenter.MomentDetailPresenter;
import com.zalleren.shortvideo.ui.homepage.UserFeedActivity;
import com.zalleren.shortvideo.ui.usercenter.views.ReportActivity;
import com.zalleren.shortvideo.ui.widgets.ImageViewCheckBox;
import com.zalleren.shortvideo.ui.widgets.InputDialog;
import com.zalleren.shortvideo.ui.widgets.MoreMenuDialog;
import com.zalleren.shortvideo.ui.widgets.SpacingItemDecoration;
import com.zalleren.shortvideo.ui.widgets.audio.AudioPlayer;
import com.zalleren.shortvideo.ui.widgets.ninegrid.NineGridAdapter;
import com.zalleren.shortvideo.ui.widgets.ninegrid.NineGridImageView;
import com.zalleren.shortvideo.util.FileDownloadTask;
import com.zalleren.shortvideo.video.VideoCardHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MomentDetailsActivity extends BaseActivity implements View.OnClickListener,
        MomentDetailContract.MomentDetailView {
    CommentAdapter commentAdapter;
    private RecyclerView commentList;
    private ImageView emptyImage;
    private TextView emptyText;
    private View emptyView;
    private AudioPlayer audioPlayer;
    private InputDialog inputDialog;
    private LayoutInflater inflater;
    private TextView likeCountView;
    private TextView commentCountView;
    private VideoCardHolder videoPlayer;
    MoreMenuDialog moreMenu;
    private View bottomDivider;
    private View commentButton;
    private View momentView;
    /**
     * Local target for the moment's video, set in bindMomentView; onDestroy deletes it when its
     * download did not succeed.
     */
    private FileLink videoFile;
    /**
     * Read from the "video" extra; in finish it decides whether the video player is released or
     * only detached.
     */
    private boolean isVideo;
    private TextView payedCountView;
    private AvatarAdapter likeUserAdapter;
    private View likeHeader;
    /**
     * Set once showProgress reports that the comment list has reached its end; until then
     * updateComment does not append new comments locally.
     */
    private boolean commentsLoaded;
    MomentInfo moment;
    private AvatarAdapter payedUserAdapter;
    private View payedUserHeader;
    /**
     * Download of videoFile, created by bindMomentView only on Wi-Fi when no local copy exists;
     * onDestroy cancels it.
     */
    private FileDownloadTask downloader;
    private PayDialog payDialog;
    private View editCommentView;
    MomentDetailContract.MomentDetailPresenter presenter;
    /**
     * Grid adapter for the moment's pictures; a tap goes either to the pay dialog or to the atlas,
     * depending on the paywall rule.
     */
    private final NineGridAdapter<ImageInfo> imageAdapter = new NineGridAdapter<ImageInfo>() {
        @Override
        protected void displayImage(Context c, SimpleDraweeView imageView, ImageInfo image,
                                    boolean checked) {
            // A checked cell stretches the image to fill it (FIT_XY); an unchecked one is
            // center-cropped.
            imageView.getHierarchy().setActualImageScaleType(checked ? ScalingUtils.ScaleType.FIT_XY : ScalingUtils.ScaleType.CENTER_CROP);
            ImageLoader.loadImage(imageView, image.image_url);
        }

        @Override
        protected void onItemImageClick(Context c, int position,
                                    MomentInfo item, int shared) {
            // Locked when the moment is paid (status 2), the viewer is not its author and pay is
            // still 0. A guest is sent to login and anyone else gets the pay dialog through
            // showLiked(true); an unlocked moment opens the atlas at the tapped index.
            if (item.status == 2
                    && (!TextUtils.equals(AccountManager.getCurrentUser().user_id, item.user.user_id)
                    && item.pay == 0)) {
                if (AccountManager.isGuest()) {
                    toLogin();
                } else showLiked(true);
            } else openAtlas(position);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_details);
        applyToolbarBackground();
        // moment is null when the caller passed only a "moment_id" extra; getMomentId covers that
        // case.
        moment = getIntent().getParcelableExtra("moment");
        isVideo = getIntent().getBooleanExtra("video", false);
        // The presenter is not stored here; the field is filled only through setPresenter, which
        // has to have run before showEmpty calls presenter.refresh().
        new MomentDetailPresenter(this, this, moment);
        // The screen is only built when a moment arrived, because showEmpty and bindMomentView
        // dereference it throughout.
        if (moment != null) {
            showEmpty();
        }
        findViewById(R.id.toolbar_tv_more).setOnClickListener(MomentDetailsMoreClickListener.create(this));
    }

    /**
     * 举报菜单
     */
    final void showReportMenu() {
        // The menu is created on first use and reused on later opens.
        if (moreMenu == null) {
            moreMenu = new MoreMenuDialog(this, "举报", v -> {
                // Guests must log in first; others get the report screen for the moment's author,
                // tagged with the MOMENTHOME source, and the menu then closes.
                if (AccountManager.isGuest()) {
                    toLogin();
                } else {
                    startActivity(new Intent(this, ReportActivity.class)
                            .putExtra("user_id", moment.user.user_id)
                            .putExtra("source", ReportInfo.Source.MOMENTHOME.name()));
                    moreMenu.dismissDialog();
                }
            });
        }
        moreMenu.show();
    }

    /**
     * Builds the whole detail screen (views, pay dialog, audio player, moment header and the
     * comment adapter with its headers), then triggers the presenter's first loads. Header slots
     * are 0 for the moment, 1 for payers (paid moments only), 2 for likers and 3 for the comment
     * count.
     */
    @Override
    public void showEmpty() {
        payDialog = new PayDialog(this);
        // Paying as a guest leads to login; a logged-in user's tap is passed on to
        // presenter.loadMoment.
        payDialog.setPayClickListener(v -> {
            if (AccountManager.isGuest()) {
                toLogin();
            } else {
                presenter.loadMoment();
            }
        });
        commentList = (RecyclerView) findViewById(R.id.rv);
        findViewById(R.id.toolbar_iv_back).setOnClickListener(v -> finish());
        TextView title = ButterKnife.findById(this, R.id.toolbar_tv_title);
        editCommentView = findViewById(R.id.ll_editComment);
        commentButton = findViewById(R.id.toolbar_comment);
        bottomDivider = findViewById(R.id.bottom_divider);
        editCommentView.setOnClickListener(MomentDetailsCommentClickListener.create(this));
        title.setText("动态详情");
        inflater = LayoutInflater.from(this);
        audioPlayer = new AudioPlayer();
        audioPlayer.setErrorListener(MomentDetailsAudioErrorListener.create(this));
        // Inflated without a parent because it is added to the list later as header view 0.
        momentView = inflater.inflate(R.layout.item_moment, null);
        bindMomentView();
        commentList.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        // The last argument handles a tap on a comment's target name: it opens that user's feed,
        // with a different page_id when the target is the current user.
        commentAdapter = new CommentAdapter(null, AppPrefs.isSuperUser(this), position -> {
            CommentInfo item = (CommentInfo) commentAdapter.getItem(position);
            Intent intent = new Intent(this, UserFeedActivity.class);
            intent.putExtra("nickname", item.des_nickname);
            intent.putExtra("user_id", item.des_user_id);
            intent.putExtra("page_id",
                    TextUtils.equals(item.des_user_id, AccountManager.getCurrentUser().user_id) ? 80000005 : 80000004);
            startActivity(intent);
        });
        commentAdapter.setOnLoadMoreListener(MomentDetailsLoadMoreListener.create(this));
        //emptyView
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyText = (TextView) emptyView.findViewById(R.id.empty_tv);
        emptyImage = (ImageView) emptyView.findViewById(R.id.empty_iv);
        commentAdapter.setEmptyView(emptyView);

        // Tapping someone else's comment starts a reply to it; tapping one's own comment does
        // nothing.
        commentList.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CommentInfo data = (CommentInfo) commentAdapter.getItem(position);
                if (!TextUtils.equals(data.user_id, AccountManager.getCurrentUser().user_id)) {
                    onCommentClick(data);
                }
            }

            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final CommentInfo comment = (CommentInfo) commentAdapter.getItem(position);
                switch (view.getId()) {
                    // Delete first asks for confirmation, and only the positive button passes the
                    // comment to presenter.sendComment.
                    case R.id.tv_del: {
                        new AlertDialog.Builder(MomentDetailsActivity.this)
                                .setTitle("确定删除？")
                                .setPositiveButton("删除", (dialog, which) -> presenter.sendComment(comment))
                                .setNegativeButton("取消", null)
                                .show();
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        commentList.setAdapter(commentAdapter);
        // The moment view is inserted at slot 0 so it sits above every other header.
        commentAdapter.addHeaderView(momentView, 0);
        presenter.refresh();
        // Creates the liker header with no data and hides it; a later showLikers call fills it and
        // makes it visible.
        showLikers(null);
        likeHeader.setVisibility(View.GONE);
        //已付费的用户信息
        if (moment.status == 2) {
            presenter.loadComments();
            showFollowers(null);
            payedUserHeader.setVisibility(View.GONE);
        }
        View commentHeader = inflater.inflate(R.layout.header_comment, null);
        commentCountView = (TextView) commentHeader.findViewById(R.id.tv_count);
        commentCountView.setText(String.format(Locale.getDefault(), "%d人评论", moment.comment_count));
        commentHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The comment-count header goes into slot 3, below the payer and liker headers.
        commentAdapter.addHeaderView(commentHeader, 3);
        commentAdapter.setHeaderAndEmpty(true);
        // Load-more stays off until the presenter reports further pages through showLoading(true).
        showLoading(false);
        presenter.followAuthor(true);
    }

    @Override
    public void updateMoment(MomentInfo moment) {
        // Only swaps the reference; no view is rebound here, so the shown counts change only when
        // other callbacks redraw them.
        this.moment = moment;
    }

    private void onCommentClick(CommentInfo item) {
        if (AccountManager.isGuest()) {
            toLogin();
        } else if (moment.status == 2 && !TextUtils.equals(AccountManager.getCurrentUser().user_id, moment.user.user_id)
                && moment.pay == 0) {
            showError(getString(R.string.comment_need_pay));
        } else {
            showCommentDialog(item);
        }
    }

    /**
     * 打开图集查看大图
     */
    private void openAtlas(int position) {
        Intent i = new Intent(this, AtlasActivity.class);
        // Sends the full image list plus the tapped index, so the atlas opens at that picture.
        i.putExtra("image_list", moment.images);
        i.putExtra("index", position);
        startActivity(i);
    }

    @Override
    public void showLoading(boolean hasMore) {
        // Turns paging on or off according to whether the presenter has more comments.
        commentAdapter.setEnableLoadMore(hasMore);
    }

    /**
     * 点赞或取消点赞间的状态
     */
    @Override
    public void showCommentCount(int status) {
        // Status 1 means liked: the current user is pushed to the front of the liker avatars and
        // the header is shown. Any other status removes the first avatar with the current user's
        // id and hides the header once none remain. If the adapter was never built, a one-item
        // list goes through showLikers instead.
        if (likeUserAdapter != null) {
            if (status != 1) {
                List<UserInfo> likers = likeUserAdapter.getData();
                for (UserInfo liker : likers) {
                    if (TextUtils.equals(liker.user_id, AccountManager.getCurrentUser().user_id)) {
                        likeUserAdapter.remove(liker);
                        break;
                    }
                }
                if (likers.size() == 0 && likeHeader.getVisibility() == View.VISIBLE)
                    likeHeader.setVisibility(View.GONE);
            } else {
                likeHeader.setVisibility(View.VISIBLE);
                likeUserAdapter.add(0, AccountManager.getCurrentUser());
            }
        } else {
            ArrayList<UserInfo> likers = new ArrayList<>();
            likers.add(AccountManager.getCurrentUser());
            showLikers(likers);
        }
        // The text reflects moment.like_count as it stands at call time; this method does not
        // change the count itself.
        if (likeCountView != null) {
            likeCountView.setText(getString(R.string.dianzan_num, moment.like_count));
        }
    }

    @Override
    public void showComment(CommentInfo comment) {
        // Removes the given comment row from the list.
        commentAdapter.remove(comment);
    }

    @Override
    public void showComments(boolean resetData, List<CommentInfo> comments) {
        if (resetData) {
            // A reset replaces every row. A further page is appended through post, so it runs
            // after the current message on the list's queue, and then the load-more footer is
            // marked complete.
            commentAdapter.setNewData(comments);
        } else {
            commentList.post(() -> {
                commentAdapter.addData(comments);
                commentAdapter.loadMoreComplete();
            });
        }
    }

    @Override
    public void showError(boolean resetData, String error) {
        // On a reset the empty view turns into an error state; on a paging failure the footer
        // shows load-more failure. Either way the message also goes to the single-argument
        // showError.
        if (resetData) {
            emptyImage.setImageResource(R.drawable.error);
            emptyText.setText(error);
        } else {
            commentList.post(() -> commentAdapter.loadMoreFail());
        }
        showError(error);
    }

    @Override
    public void showProgress(boolean resetData) {
        // On a reset the empty view shows the no-comments state and the rows are cleared. The
        // footer is always marked ended and commentsLoaded is set, so comments posted later are
        // appended directly.
        if (resetData) {
            emptyImage.setImageResource(R.drawable.no_comment);
            emptyText.setText("暂无评论");
            commentAdapter.getData().clear();
        }
        commentList.post(() -> commentAdapter.loadMoreEnd());
        commentsLoaded = true;
    }

    @Override
    public void showLiked(boolean liked) {
        // true opens the pay dialog with the moment price, the user's total balance and the hint
        // text; false closes it.
        if (liked) {
            payDialog.showPayDialog(moment.price,
                    AccountManager.getCurrentUser().total_balance,
                    getString(R.string.pay_hint_moment));
        } else payDialog.dismiss();
    }

    public void toLogin() {
        // Login opens for a result under request code 106, which onActivityResult here does not
        // act on.
        startActivityForResult(new Intent(this, LoginActivity.class), 106);
    }

    @Override
    public void updateComment(CommentInfo comment) {
        // Clears the static draft so the next input box starts empty, and refreshes the header
        // from moment.comment_count.
        InputDialog.draftText = null;
        commentCountView.setText(String.format(Locale.getDefault(), "%d人评论", moment.comment_count));
        // The new comment is appended only after the last page has been loaded, so it lands after
        // every loaded row; load-more is then switched off.
        if (commentsLoaded) {
            commentAdapter.add(comment);
            commentAdapter.setEnableLoadMore(false);
        }
        if (inputDialog != null) {
            inputDialog.hideKeyboard();
            inputDialog.dismiss();
        }
    }

    @Override
    public void showLikers(List<UserInfo> likers) {
        // The header is built only once. With 10 likers only the first 7 are shown (subList(0,
        // 7)); null or shorter lists pass through unchanged.
        if (likeHeader == null) {
            likeHeader = inflater.inflate(R.layout.header_dianzan_list, null);
            RecyclerView likerList = (RecyclerView) likeHeader.findViewById(R.id.dianzan_rv);
            likeCountView = (TextView) likeHeader.findViewById(R.id.tv_dianzan);
            likeCountView.setText(getString(R.string.dianzan_num, moment.like_count));
            likerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            likerList.addItemDecoration(new SpacingItemDecoration(
                    getResources().getDimensionPixelSize(R.dimen.horizontal_margin)));
            likerList.addOnItemTouchListener(new OnItemChildClickListener() {
                @Override
                public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Only the moment's author can open a liker's feed from an avatar.
                    if (TextUtils.equals(AccountManager.getCurrentUser().user_id, moment.user.user_id)) {
                        openUserFeed3((UserInfo) adapter.getItem(position));
                    }
                }
            });
            // Tapping the header opens the full list, which openLikeList again limits to the
            // author.
            likeHeader.setOnClickListener(v -> openLikeList());
            likeUserAdapter = new AvatarAdapter((likers != null && likers.size() > 7) ? likers.subList(0, 7) : likers);
            likerList.setAdapter(likeUserAdapter);
            likeHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Placed in slot 2, between the payer header and the comment-count header.
            commentAdapter.addHeaderView(likeHeader, 2);
        } else {
            likeUserAdapter.setNewData((likers != null && likers.size() > 7) ? likers.subList(0, 7) : likers);
            likeHeader.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void showFollowers(List<UserInfo> users) {
        // Built once like the liker header and capped at 7 avatars. The label formats reward and
        // reward_money divided by 100 as a float, so a reward_money of 1250 is shown as 12.5.
        if (payedUserHeader == null) {
            payedUserHeader = inflater.inflate(R.layout.header_payed_user_list, null);
            RecyclerView payedUserList = (RecyclerView) payedUserHeader.findViewById(R.id.pu_rv);
            payedCountView = (TextView) payedUserHeader.findViewById(R.id.tv_pu);
            payedCountView.setText(getString(R.string.payed_num, moment.reward, moment.reward_money * 1.0f / 100));
            payedUserList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            payedUserList.addItemDecoration(new SpacingItemDecoration(
                    getResources().getDimensionPixelSize(R.dimen.horizontal_margin)));
            payedUserList.addOnItemTouchListener(new OnItemChildClickListener() {
                @Override
                public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // As with likers, only the moment's author can open a payer's feed from an
                    // avatar.
                    if (TextUtils.equals(AccountManager.getCurrentUser().user_id, moment.user.user_id)) {
                        openUserFeed3((UserInfo) adapter.getItem(position));
                    }
                }
            });
            payedUserHeader.setOnClickListener(v -> openPayedList());
            payedUserAdapter = new AvatarAdapter((users != null && users.size() > 7) ? users.subList(0, 7) : users);
            payedUserList.setAdapter(payedUserAdapter);
            payedUserHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Placed in slot 1, directly under the moment view.
            commentAdapter.addHeaderView(payedUserHeader, 1);
        } else {
            payedUserAdapter.setNewData((users != null && users.size() > 7) ? users.subList(0, 7) : users);
            payedUserHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the author reaches LikeListActivity; this method sends page_id 0, while openPayedList
     * sends 1 to the same activity.
     */
    final void openLikeList() {
        if (TextUtils.equals(AccountManager.getCurrentUser().user_id, moment.user.user_id)) {
            Intent intent = new Intent(this, LikeListActivity.class);
            intent.putExtra("moment_id", moment.moment_id);
            intent.putExtra("page_id", 0);
            startActivity(intent);
        }
    }

    final void openPayedList() {
        if (TextUtils.equals(moment.user.user_id, AccountManager.getCurrentUser().user_id)) {
            Intent intent = new Intent(this, LikeListActivity.class);
            intent.putExtra("moment_id", moment.moment_id);
            intent.putExtra("page_id", 1);
            startActivity(intent);
        }
    }

    @Override
    public void showMoment(MomentInfo moment) {
        // Marks the moment as paid by the current user locally: pay becomes 1, reward grows by one
        // and reward_money by price. For example, reward 3, reward_money 500 and price 200 become
        // 4 and 700, shown as 7.0. The moment view is then rebound, and paywall checks that read
        // pay now pass.
        this.moment = moment;
        this.moment.pay = 1;
        this.moment.reward += 1;
        this.moment.reward_money += this.moment.price;
        this.bindMomentView();
        // The current user goes to the front of the payer avatars; if the header does not exist
        // yet, it is created holding just that user.
        if (payedUserAdapter != null) {
            payedUserHeader.setVisibility(View.VISIBLE);
            payedUserAdapter.add(0, AccountManager.getCurrentUser());
        } else {
            ArrayList<UserInfo> payedUsers = new ArrayList<>();
            payedUsers.add(AccountManager.getCurrentUser());
            showFollowers(payedUsers);
        }
        if (payedCountView != null) {
            payedCountView.setText(getString(R.string.payed_num, this.moment.reward, this.moment.reward_money * 1.0f / 100));
        }
    }

    @Override
    public CommentInfo getComment() {
        // Returns the last row of the comment adapter, cast to CommentInfo.
        return (CommentInfo) commentAdapter.getLastData();
    }

    @Override
    public String getMomentId() {
        // Falls back to the "moment_id" extra when no moment object was passed.
        return moment != null ? moment.moment_id : getIntent().getStringExtra("moment_id");
    }

    @Override
    public void setPresenter(MomentDetailContract.MomentDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // Only the comment bar is handled; it opens a new top-level comment with no reply target.
        switch (v.getId()) {
            case R.id.ll_editComment: {
                onCommentClick(null);
                break;
            }
        }
    }

    /**
     * 打开评论输入框，或回复其他用户
     */
    private void showCommentDialog(CommentInfo comment) {
        try {
            // One InputDialog is reused. It is shown only when it is not already added, so a
            // second tap while it is open does not add the same fragment again.
            if (inputDialog == null || !inputDialog.isAdded()) {
                if (inputDialog == null) {
                    inputDialog = new InputDialog();
                }
                // A reply gets a hint naming the target's nickname; a top-level comment gets the
                // plain hint.
                inputDialog.setHint(comment != null ? getString(R.string.comment_hint_reply, comment.nickname) : getString(R.string.comment_hint));
                inputDialog.setCancelable(true);
                inputDialog.setListener(new InputDialog.InputCallback() {
                    @Override
                    public void onTextSubmitted(String text) {
                        // Empty text is dropped. A top-level comment passes empty strings for the
                        // target id and nickname.
                        if (!TextUtils.isEmpty(text)) {
                            presenter.reportComment(text, comment == null ? "" : comment.user_id,
                                    comment == null ? "" : comment.nickname);
                        }
                    }

                    @Override
                    public void onDismissed() {
                        // The comment button and divider are hidden while the box is open or the
                        // keyboard is up, and restored on dismissal or when the keyboard closes.
                        commentButton.setVisibility(View.VISIBLE);
                        bottomDivider.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onKeyboardVisibilityChanged(boolean open) {
                        if (open) {
                            commentButton.setVisibility(View.GONE);
                            bottomDivider.setVisibility(View.GONE);
                        } else {
                            commentButton.setVisibility(View.VISIBLE);
                            bottomDivider.setVisibility(View.VISIBLE);
                        }
                    }
                });
                inputDialog.show(getSupportFragmentManager(), "CommentEdit");
                commentButton.setVisibility(View.GONE);
                bottomDivider.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开用户动态
     */
    private void openUserFeed3(UserInfo author) {
        // Passes the tapped user's profile fields to their feed; page_id differs when that user is
        // the viewer.
        Intent i = new Intent(this, UserFeedActivity.class);
        i.putExtra("nickname", author.nickname);
        i.putExtra("avatar", author.avatar);
        i.putExtra("role_id", author.role_id);
        i.putExtra("banner", author.banner);
        i.putExtra("user_id", author.user_id);
        i.putExtra("page_id", TextUtils.equals(author.user_id, AccountManager.getCurrentUser().user_id) ?
                80000005 : 80000004);
        startActivity(i);
    }

    /**
     * 结束时处理视频播放，并回传更新后的动态
     */
    @Override
    public void finish() {
        // A screen opened with the "video" flag releases its player; otherwise the player is only
        // detached.
        if (videoPlayer != null) {
            if (isVideo) videoPlayer.release();
            else videoPlayer.detachPlayer();
        }
        // Returns the possibly modified moment so the caller can refresh its own copy.
        Intent intent = new Intent();
        intent.putExtra("moment", moment);
        setResult(RESULT_OK, intent);
        super.finish();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Audio playback is released whenever the screen stops being visible.
        if (audioPlayer != null) audioPlayer.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static draft, cancels any download, and deletes the local file if the
        // download did not finish successfully, so no partial video stays behind.
        InputDialog.draftText = null;
        if (downloader != null) {
            downloader.cancel();
            if (!downloader.success && videoFile != null) {
                videoFile.delete();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the video only if it is currently active.
        if (videoPlayer != null) videoPlayer.stopIfActive();
    }


    /**
     * 动态详情数据绑定
     */
    private void bindMomentView() {
        // Binds the moment into the header view through MomentAdapter2, using the shared grid
        // adapter and click listener. showMoment calls this again, so each call creates a new
        // holder and, for a video, a new player.
        MomentAdapter2 momentAdapter = new MomentAdapter2(null,
                null, imageAdapter, null);
        BaseViewHolder holder = new BaseViewHolder(momentView);
        holder.setListener(itemViewListener);
        NineGridImageView images = (NineGridImageView) holder.getView(R.id.images);
        // The picture grid holds up to 9 images.
        images.setMaxSize(9);
        momentAdapter.bindMoment(holder, moment, 0);
        // Item type 1 is handled as a video. The local path is the media directory plus the URL's
        // last segment, so a URL ending in /v/abc.mp4 gives abc.mp4.
        if (moment.getItemType() == 1) {
            String filePath = FileUtils.getMediaDirectory(getApplicationContext()) + moment.video.
                    video_url.substring(moment.video.video_url.lastIndexOf("/") + 1, moment.video.video_url.length());
            videoFile = new FileLink(moment.video.video_url, filePath);
            // An existing local file is used at once. Otherwise a download is set up only on
            // Wi-Fi, and on success it points the moment's video path at the file.
            if (videoFile.isAvailable()) moment.video.path = videoFile.path;
            else if (NetworkMonitor.isWifi()) {
                downloader = new FileDownloadTask(videoFile, true,
                        new FileDownloadTask.DownloadListener() {
                            @Override
                            public void onComplete(FileDownloadTask task, FileLink item
                                    , HttpError e) {
                                if (e == HttpError.SUCCESS) {
                                    moment.video.path = item.path;
                                }
                            }

                            @Override
                            public void onProgress(FileDownloadTask task, FileLink item) {
                            }
                        }
                );
            }
            videoPlayer = new VideoCardHolder(this, momentView);
            // The cover is loaded only when the player has no video attached.
            if (videoPlayer.getVideo() == null) videoPlayer.loadCover(moment.video);
        }
    }

    private final BaseViewHolder.ItemViewListener itemViewListener = new BaseViewHolder.ItemViewListener() {
        @Override
        public void onItemClicked(View itemView, int row, int column,
                                  final BaseViewHolder holder) {
            // column carries the id of the tapped view.
            switch (column) {
                case R.id.frame_audio:
                    // Audio toggles only when a non-empty URL exists, and the indicator inside the
                    // tapped item is passed along for animation.
                    if (moment.audio != null && !TextUtils.isEmpty(moment.audio.audio_url))
                        audioPlayer.togglePlay(moment.audio.audio_url, itemView.findViewById(R.id.iv_audio_anim));
                    break;
                case R.id.group_like:
                case R.id.iv_like:
                    // The tap may land on the like group or on the icon itself; either way the
                    // checkbox is toggled. The presenter then gets whether like_status is 1 at
                    // this moment.
                    if (itemView instanceof ViewGroup) {
                        ImageViewCheckBox imageViewCheckBox = (ImageViewCheckBox) ((ViewGroup) itemView).getChildAt(0);
                        imageViewCheckBox.toggle(2);
                    } else {
                        ((ImageViewCheckBox) itemView).toggle(2);
                    }
                    presenter.likeMoment(moment.like_status == 1);
                    break;
                case R.id.avatar:
                case R.id.nickname:
                    // Tapping the avatar or the nickname opens the author's feed.
                    UserInfo user = moment.user;
                    openUserFeed(user);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 115 refreshes the balance shown in the pay dialog.
        if (requestCode == 115 && payDialog != null) {
            payDialog.refreshBalanceForDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves only when no video is playing in this view; otherwise this method ignores
        // the press.
        if (videoPlayer == null || !videoPlayer.isPlayingHere()) {
            super.onBackPressed();
        }
    }
}
