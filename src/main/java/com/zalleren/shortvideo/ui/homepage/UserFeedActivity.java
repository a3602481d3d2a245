/*
 * Shows a user's profile page around a MomentFeedsFragment, with follow, blacklist, report, share,
 * call, chat and appointment actions. onCreate runs initUserInfo before setupViews, because
 * setupViews reads both pageId and userInfo. When pageId is not 80000005, setupViews builds the
 * share dialog and action sheet and fetches the full profile. UserInfoCallback then replaces
 * userInfo and sets the follow labels. When pageId is 80000005, it uses the current account, hides
 * the toolbar and bottom bar, and offers a notices menu. The three network calls each own one slot
 * of `subscriptions`: 0 for the profile, 1 for follow and 2 for blacklist.
 */
package com.zalleren.shortvideo.ui.homepage;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.ImageLoader;
import com.teldalin.astraealib.util.ToastUtils;
import com.teldalin.astraealib.util.UserPrefs;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.analytics.EventLogger;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.api.ApiService;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.authentication.view.LoginActivity;
import com.zalleren.shortvideo.call.CallManager;
import com.zalleren.shortvideo.im.RongImManager;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.ReportInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.social.ShareContent;
import com.zalleren.shortvideo.social.ShareManager;
import com.zalleren.shortvideo.ui.appoint.view.AppointActivity;
import com.zalleren.shortvideo.ui.base.BaseActivity;
import com.zalleren.shortvideo.ui.feed.views.MomentFeedsFragment;
import com.zalleren.shortvideo.ui.feed.views.NoticeActivity;
import com.zalleren.shortvideo.ui.usercenter.views.ReportActivity;
import com.zalleren.shortvideo.ui.widgets.AppointTypeDialog;
import com.zalleren.shortvideo.ui.widgets.ItemSelectDialog;
import com.zalleren.shortvideo.ui.widgets.MoreMenuDialog;
import com.zalleren.shortvideo.ui.widgets.UserPageMenuDialog;
import com.zalleren.shortvideo.util.RxTransformers;

import io.rong.imlib.RongIMClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.Subscription;

public class UserFeedActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    ViewGroup mToolbar;
    @BindView(R.id.bottom_bar)
    ViewGroup mBottomBar;
    @BindView(R.id.follow)
    TextView mBtnFollow;

    /**
     * Built only when pageId is not 80000005, so code outside that branch checks it for null.
     */
    UserPageMenuDialog actionSheet;

    /**
     * Starts from intent extras or the current account and is replaced by UserInfoCallback; its
     * follow_status decides between follow and unfollow.
     */
    UserInfo userInfo;

    /**
     * Built only when pageId is 80000005; the menu button shows whichever of this and actionSheet
     * exists.
     */
    MoreMenuDialog dynamicMessageDialog;
    /**
     * Created at most once, either here in setupViews or in UserInfoCallback, and only when
     * userInfo has at least one skill; the null check at both sites prevents a second instance.
     */
    AppointTypeDialog skillsDialog;

    /**
     * Fixed slots let each request cancel only its own predecessor, and let onDestroy cancel all
     * three together.
     */
    private Subscription[] subscriptions = new Subscription[3];

    /**
     * Defaults to 80000005 when the intent carries no "page_id".
     */
    int pageId;

    String shareUrl;

    MomentFeedsFragment feedsFragment;

    /**
     * Built on first use by showCallFeeDialog and reused after that.
     */
    Dialog callDialog;

    ItemSelectDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_feed);
        // Binding must follow setContentView so that the bound views already exist.
        ButterKnife.bind(this);
        initUserInfo();
        setupViews();
    }

    private void setupViews() {
        // The fragment gets the intent so it can read its own extras; it is kept in a field so
        // UserInfoCallback can push the loaded profile to it.
        feedsFragment = MomentFeedsFragment.newInstanceWithIntent(pageId, "个人主页",getIntent());
        getSupportFragmentManager().beginTransaction().replace(R.id.container,
                feedsFragment).commit();

        // Both checks test the same value: 80000005 hides the toolbar here and takes the else
        // branch below.
        if (pageId == 80000005) {
            mToolbar.setVisibility(View.GONE);
        }
        if (pageId != 80000005) {
            // The share URL is rebuilt on each channel choice, so it uses whatever userInfo holds
            // at that moment.
            shareDialog = new ItemSelectDialog(this, channel -> {
                shareUrl = "http://www.videoshare.example/tease/index.html" + buildShareQuery();
                // Channel 10 copies the link to the clipboard instead of sharing it
                if (channel == 10) {
                    ((ClipboardManager) getSystemService("clipboard"))
                            .setPrimaryClip(ClipData.newUri(getContentResolver(), "我的分享链接",
                                    Uri.parse(shareUrl)));
                    ToastUtils.showToast(this, "复制成功", 0);
                    shareDialog.dismissDialog();
                } else {
                    ShareManager.share(this, channel,
                            new ShareContent(shareUrl, getString(R.string.share_user_title),
                                    getString(R.string.share_user_summary),
                                    ImageLoader.resolveImageUrl(userInfo.avatar)),
                            (result, code) -> {
                                // Code 0 counts as success and closes the share dialog; any other
                                // code leaves it open after a failure toast.
                                switch (code) {
                                    case 0:
                                        ToastUtils.showToast(this, R.string.share_success, 1);
                                        shareDialog.dismissDialog();
                                        break;
                                    default:
                                        ToastUtils.showToast(this, R.string.share_failed, 1);
                                        break;
                                }
                            });
                }
            });
            View.OnClickListener followListener = v -> {
                // A status of 1 asks for confirmation first; any other value follows at once and
                // switches the sheet label before any reply, and updateFollowButton later sets the
                // label again from the result.
                if (userInfo.follow_status == 1) {
                    showUnfollowDialog();
                } else {
                    followUser(userInfo.user_id);
                    actionSheet.setFollowText("取消关注");
                    actionSheet.dismissDialog();
                }
            };
            View.OnClickListener reportListener = v -> {
                // Guests are sent to login and the sheet stays open.
                if (AccountManager.isGuest()) {
                    toLogin();
                } else {
                    startActivity(new Intent(this, ReportActivity.class).putExtra("user_id", userInfo.user_id)
                            .putExtra("source", ReportInfo.Source.PERSONHOME.name()));
                    actionSheet.dismissDialog();
                }
            };
            View.OnClickListener shareListener = v -> {
                actionSheet.dismissDialog();
                shareDialog.show();
            };
            // The blacklist listener leaves the sheet open; showBlacklistDialog closes it only on
            // confirm.
            actionSheet = new UserPageMenuDialog(this, followListener, shareListener, v -> showBlacklistDialog(),
                    reportListener);
            // The profile is fetched only on this branch, using the user_id taken from the intent.
            loadUserInfo(userInfo.user_id);
        } else {
            mBottomBar.setVisibility(View.GONE);
            dynamicMessageDialog = new MoreMenuDialog(this, "动态消息", v -> {
                Intent intent = new Intent(this, NoticeActivity.class);
                intent.putExtra("page_id", 1);
                startActivity(intent);
                dynamicMessageDialog.dismissDialog();
            });
            if (skillsDialog == null && userInfo.skills != null && userInfo.skills.size() > 0) {
                skillsDialog = new AppointTypeDialog(this,
                        userInfo.skills, type -> {
                            if (AccountManager.isGuest()) {
                                toLogin();
                            } else {
                                Intent intent = new Intent(this, AppointActivity.class);
                                // The raw cast needs skills to be an ArrayList at runtime, or it
                                // throws ClassCastException; indexOf gives -1 if the chosen type
                                // is not in that list.
                                intent.putParcelableArrayListExtra("skill", (ArrayList) userInfo.skills);
                                intent.putExtra("index", userInfo.skills.indexOf(type));
                                intent.putExtra("user", userInfo);
                                startActivity(intent);
                            }
                        });
            }
        }
    }

    final void showBlacklistDialog() {
        // Guests get no dialog, so the tap does nothing.
        if (AccountManager.isGuest()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.blacklist_alert_title)
                .setMessage(R.string.blacklist_alert_msg)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    addToBlacklist(userInfo.user_id);
                    dialog.dismiss();
                    actionSheet.dismissDialog();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    final void showUnfollowDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.unfollow_alert_title)
                .setMessage(R.string.unfollow_alert_msg)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // followUser picks unfollow here because follow_status is still 1 when the
                    // confirm runs.
                    followUser(userInfo.user_id);
                    dialog.dismiss();
                    actionSheet.setFollowText("关注");
                    actionSheet.dismissDialog();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public void loadUserInfo(String userId) {
        // Cancels any earlier profile request so that only the latest reply reaches
        // UserInfoCallback.
        RxTransformers.unsubscribe(subscriptions[0]);
        subscriptions[0] = ApiProvider.getUserApi().getUserById(userId)
                .compose(RxTransformers.retryTransformer())
                .subscribe(new UserInfoCallback(this));
    }

    /**
     * Example: user_no 123, nickname "a b" and no avatar give "?userNo=123&nickname=a+b&avatar=",
     * since URLEncoder turns a space into +.
     */
    final String buildShareQuery() {
        try {
            // Nickname and avatar URL are URL-encoded (no avatar, an empty one); user_no is added as is.
            return "?userNo=" + userInfo.user_no + "&nickname=" + URLEncoder.encode(userInfo.nickname, "utf-8") +
                    "&avatar=" + (TextUtils.isEmpty(userInfo.avatar) ? "" : URLEncoder.encode(ImageLoader.resolveImageUrl(userInfo.avatar), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If encoding fails, the query is empty and shareUrl is just the base address.
        return "";
    }

    /**
     * true shows the 取消关注 label on the button and, when the sheet exists, on the sheet too.
     */
    public void updateFollowButton(boolean isFollowedUser) {
        if (actionSheet != null) {
            actionSheet.setFollowText(isFollowedUser ? "取消关注" : "关注");
        }
        mBtnFollow.setText(isFollowedUser ? "取消关注" : "关注");
    }

    public void addToBlacklist(final String userId) {
        // The loading indicator stays up until onResult hides it, whatever the outcome.
        setLoading(true, "请稍后...");
        RxTransformers.unsubscribe(subscriptions[2]);
        HashMap<String,String> params=new HashMap<>();
        params.put("des_user_id",userId);
        params.put("state","1");
        subscriptions[2] = ApiProvider.getUserApi().addLiveBlack(params)
                .compose(RxTransformers.threadTransformer())
                .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ data, int code) {
                        setLoading(false, "");
                        // A true result shows a success message; a reply without a true result
                        // shows the server's own message; a null reply shows the generic server
                        // error.
                        if (data != null) {
                            if (data.data != null && data.data.result != null && data.data.result) {
                                showMessage("加入黑名单成功", 0);
                            } else {
                                showMessage(data.message, 0);
                            }
                        } else {
                            showMessage(getString(R.string.server_error_msg), 0);
                        }
                    }
                });
        // The IM-side blacklist call runs as soon as the request has started, without waiting for
        // the server reply, and passes a null callback.
        RongIMClient.getInstance().addToBlacklist(userId,null);
    }

    public void toLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Started for result with request code 106.
        startActivityForResult(intent, 106);
    }

    @OnClick({R.id.follow, R.id.iv_back, R.id.menu, R.id.date, R.id.chat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.follow:
                if (AccountManager.isGuest()) {
                    toLogin();
                    return;
                }
                // Same rule as the sheet's follow listener: a status of 1 needs confirmation, and
                // any other value follows at once.
                if (userInfo.follow_status == 1) {
                    showUnfollowDialog();
                } else {
                    followUser(userInfo.user_id);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.menu:
                // Only one of the two menus is built for a given pageId, so one tap shows just one
                // of them.
                if (actionSheet != null) {
                    actionSheet.show();
                }
                if (dynamicMessageDialog != null) {
                    dynamicMessageDialog.show();
                }
                break;
            case R.id.date:
                EventLogger.logEvent("Homepage_1");
                if (AccountManager.isGuest()) {
                    toLogin();
                    return;
                }
                // Without userInfo.live, the tap only logs the event and does nothing else.
                if (userInfo.live != null) {
                    // The stored prompt preference decides between showing the fee dialog first
                    // and calling straight away.
                    if (UserPrefs.isShowCallPrompt(this)) {
                        showCallFeeDialog(userInfo.live.fee_standard);
                    } else {
                        startCall();
                    }
                }

                break;
            case R.id.chat:
                if (AccountManager.isGuest()) {
                    toLogin();
                    return;
                }

                if (!TextUtils.isEmpty(userInfo.user_id)) {
                    RongImManager.startPrivateChat(this, userInfo.user_id, userInfo.nickname);
                }

                break;
        }
    }

    public void followUser(String userId) {
        // This guard covers callers with no guest check of their own, such as the sheet's follow
        // listener and the unfollow confirm.
        if (AccountManager.isGuest()) {
            toLogin();
            return;
        }

        RxTransformers.unsubscribe(subscriptions[1]);
        ApiService api = ApiProvider.getUserApi();
        // The request body carries only the target user id.
        UserInfo user = new UserInfo().setUser_id(userId);
        Observable observable;
        // The direction comes from the current status: 1 unfollows and logs 4002, and any other
        // value follows and logs 4001.
        if (userInfo.follow_status == 1) {
            observable = api.unfollowUser(user);
            EventLogger.logEventId(4002);
        } else {
            observable = api.followUser(user);
            EventLogger.logEventId(4001);
        }
        subscriptions[1] = observable
                .compose(RxTransformers.threadTransformer())
                .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ data, int code) {
                        if (data != null) {
                            if (data.data != null && data.data.result != null && data.data.result) {
                                // The message is chosen before the flip, so it matches the action
                                // that just succeeded; for example, status 1 gives the unfollow
                                // message and then becomes 0.
                                showMessage(userInfo.follow_status == 1 ? "取消关注成功" : "关注成功", 0);

                                // Toggles the status between 0 and 1
                                userInfo.follow_status = Math.abs(1 - userInfo.follow_status);
                            } else {
                                showMessage(data.message, 1);
                            }

                        } else {
                            showMessage(getString(R.string.server_error_msg), 1);
                        }
                        // Runs on every reply, including failures, so after an error the labels
                        // show the unchanged status.
                        updateFollowButton(userInfo.follow_status == 1);
                    }
                });
    }

    private void initUserInfo() {
        Intent intent = getIntent();
        pageId = intent.getIntExtra("page_id", 80000005);
        switch (pageId) {
            case 80000005:
                userInfo = AccountManager.getCurrentUser();
                break;
            default:
                // Only the fields passed in the intent are filled; follow_status and the rest keep
                // new UserInfo() values until loadUserInfo replies.
                userInfo = new UserInfo();
                userInfo.nickname = intent.getStringExtra("nickname");
                userInfo.avatar = intent.getStringExtra("avatar");
                userInfo.banner = intent.getStringExtra("banner");
                userInfo.user_no = intent.getStringExtra("user_no");
                userInfo.user_id = intent.getStringExtra("user_id");
                userInfo.role_id = intent.getIntExtra("role_id",0);
                break;
        }


    }

    final void startCall() {
        // The loading indicator stays until CallManager reports back; only a failure shows its
        // message.
        setLoading(true, "请稍后...");

        CallManager.callUser(userInfo.user_id, userInfo.user_no, userInfo.nickname, userInfo.avatar,
                (success, message) -> {
                    setLoading(false, "");
                    if (!success) {
                        showMessage(message, 0);
                    }
                });
    }

    private void showCallFeeDialog(long feeStandard) {
        // The dialog and its listeners are built once; later calls only update the hint text.
        if (callDialog == null) {
            callDialog = new Dialog(this, R.style.Theme_Dialog);
            callDialog.setContentView(R.layout.dialog_call_fee);
            callDialog.findViewById(R.id.cancel).setOnClickListener(v -> callDialog.dismiss());
            callDialog.findViewById(R.id.ok).setOnClickListener(v -> {
                startCall();
                // Ticking the box turns the prompt off, so the next date tap calls directly.
                if (((CheckBox) callDialog.findViewById(R.id.cb)).isChecked()) {
                    UserPrefs.setShowCallPrompt(this, false);
                }
                callDialog.dismiss();
            });
        }
        TextView hint = (TextView) callDialog.findViewById(R.id.hint);
        // feeStandard is divided by 100 as a float, so 250 shows as 2.5 in the prompt.
        hint.setText(getString(R.string.call_fee_prompt, (float) feeStandard / 100.f));
        callDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels whichever of the three requests are still running.
        RxTransformers.unsubscribeAll(subscriptions);
    }
}
