/*
 * Screen where the user picks a gender filter for a random call, sees how many free random calls
 * remain, and shares an invite link to earn more. The filter comes from the arguments or from
 * call_choice.json, is changed by the gender buttons, and is saved back to that file just before
 * CALL_RANDOM is sent to the activity. Pressing start checks the current user's random_info and
 * balance, which requestRandom refreshes from the server and reportShare raises after a successful
 * share. The slide-down gender menu is driven by one ValueAnimator and the menuExpanded flag.
 */
package com.zalleren.shortvideo.call.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.FileUtils;
import com.teldalin.astraealib.util.JsonUtils;
import com.teldalin.astraealib.util.ToastUtils;
import com.teldalin.astraealib.util.UserPrefs;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.api.RetrofitClient;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.authentication.view.LoginActivity;
import com.zalleren.shortvideo.call.bean.RandomInfo;
import com.zalleren.shortvideo.call.bean.RandomSelection;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.pay.RechargeActivity;
import com.zalleren.shortvideo.social.ShareCallback;
import com.zalleren.shortvideo.social.ShareContent;
import com.zalleren.shortvideo.social.ShareManager;
import com.zalleren.shortvideo.ui.widgets.ItemSelectDialog;
import com.zalleren.shortvideo.util.RxTransformers;

import java.util.HashMap;
import java.util.List;

import rx.Subscription;

public class RandomSelectFragment extends CallBaseFragment {
    @BindView(R.id.selection_menu)
    View mMenu;
    @BindViews({R.id.sel_all, R.id.sel_male, R.id.sel_female})
    List<View> mGenderViews;
    @BindDimen(R.dimen.y536)
    int mSelectionMenuHeight;
    @BindView(R.id.tv_rest_random)
    TextView mTvRestRandom;
    @BindView(R.id.tv_selected)
    TextView mTvSelected;

    /**
     * True only after an expand animation has finished; it is flipped in onAnimationEnd, not when
     * toggling starts.
     */
    private boolean menuExpanded = false;
    private ValueAnimator menuAnimator;
    /**
     * Subscription of the latest requestRandom call; it is cancelled before a new request and in
     * onDestroyView.
     */
    private Subscription requestDisposable;
    /**
     * Gender filter sent with CALL_RANDOM: 0 all, 1 male, 2 female, matching the indices of
     * mGenderViews.
     */
    private RandomSelection selection;

    /**
     * Invite link carrying the current user's id; it is rebuilt each time the share dialog's OK is
     * pressed.
     */
    String shareUrl;
    ItemSelectDialog shareMenu;
    Dialog shareDialog;
    Dialog xindongDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.call_random_select_view;
    }

    /**
     * The choice is passed as a Parcelable argument so it survives fragment re-creation; passing
     * null makes onCreate fall back to the saved file.
     */
    public static RandomSelectFragment newInstance(RandomSelection choice) {
        Bundle args = new Bundle();
        args.putParcelable("call_choice", choice);
        RandomSelectFragment fragment = new RandomSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selection = getArguments().getParcelable("call_choice");
        // With no argument, restore the filter saved by startRandomCall, or use a new default
        // RandomSelection when that yields null.
        if (selection == null) { // read from storage
            String json = FileUtils.readInternalFile(getContext(), "call_choice.json");
            selection = JsonUtils.fromJson(json, RandomSelection.class);
            if (selection == null) selection = new RandomSelection();
        }

        shareUrl = "http://"+RetrofitClient.getHost() +
                "/static/share.html?userId=" + AccountManager.getCurrentUser().user_id;
        shareMenu = new ItemSelectDialog(getActivity(), new ItemSelectDialog.OnItemSelectListener() {
            @Override
            public void onShareSelected(int type) {
                // Type 10 copies the link to the clipboard instead of sharing; every other type
                // goes to ShareManager with the same URL.
                if (type == 10) { // copy link
                    ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

                    ClipData clip = ClipData.newUri(getContext().getContentResolver(), "我的邀请链接", Uri.parse(shareUrl));
                    cm.setPrimaryClip(clip);
                    ToastUtils.showToast(getContext(), "复制成功", Toast.LENGTH_SHORT);
                    shareMenu.dismissDialog();
                } else {
                    ShareContent content = new ShareContent(shareUrl, getString(R.string.share_title),
                            getString(R.string.share_summary),
                            BitmapFactory.decodeResource(getResources(), R.drawable.share_qrcode));
                    ShareManager.share(getActivity(), type, content, new ShareCallback() {
                        @Override
                        public void onResult(Object obj, int errcode) {
                            // Only errcode 0 counts as success: it reports the share to earn a
                            // free call and closes the menu, while any other code leaves the menu
                            // open with a failure toast.
                            switch (errcode) {
                                case 0:
                                    reportShare(type);
                                    shareMenu.dismissDialog();
                                    break;
                                default:
                                    ToastUtils.showToast(getContext(), R.string.share_failed, 1);
                                    break;
                            }
                        }
                    });
                }
            }
        });

        shareDialog = new Dialog(getContext(), R.style.Theme_AudioDialog);
        shareDialog.setContentView(R.layout.dialog_share_call);
        shareDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests go to login instead of the share menu; others get the link rebuilt from
                // the user current at click time, and then the menu replaces this dialog.
                if (AccountManager.isGuest()) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    shareUrl = "http://"+RetrofitClient.getHost() +
                            "/static/share.html?userId=" + AccountManager.getCurrentUser().user_id;
                    shareMenu.show();
                    shareDialog.dismiss();
                }
            }
        });
        Window window = shareDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        shareDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateGenderViews();
        RandomInfo info = AccountManager.getCurrentUser().random_info;
        // Shows 3 remaining calls when the server has not yet sent random_info.
        mTvRestRandom.setText(getString(R.string.random_rest, info == null ? 3 : info.limit));

        // show xindong dialog at the first time
        if (!UserPrefs.hasXdPrompted(getContext())) {
            // The prompt flag is set right after showing, so later visits open the gender menu
            // directly; because menuExpanded starts false, that toggle expands it.
            showXindongDialog();
            UserPrefs.setXdPrompted(getContext(), true);
        } else {
            toggleSelectionMenu();
        }
    }

    @OnClick({R.id.iv_back, R.id.selection, R.id.sel_male, R.id.sel_female, R.id.sel_all, R.id.btn_start, R.id.iv_info, R.id.root, R.id.share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                notifyCallEvent(CallEvent.CALL_HANGUP, null);
                break;
            case R.id.selection:
                toggleSelectionMenu();
                break;
            // Each gender button sets its code, refreshes the marks and toggles the menu shut.
            case R.id.sel_male:
                selection.gender = 1;
                updateGenderViews();
                toggleSelectionMenu();
                break;
            case R.id.sel_female:
                selection.gender = 2;
                updateGenderViews();
                toggleSelectionMenu();
                break;
            case R.id.sel_all:
                selection.gender = 0;
                updateGenderViews();
                toggleSelectionMenu();
                break;
            // A guest logs in first (request 106). A user with no random_info only fetches it, so
            // another press is needed to start. Otherwise a call starts when limit > 0 or
            // total_balance > 200: limit 0 with balance 150 goes to recharge, while limit 0 with
            // balance 250 starts.
            case R.id.btn_start:
                if (AccountManager.isGuest()) {
                    // login request
                    startActivityForResult(new Intent(getContext(), LoginActivity.class), 106);
                } else {
                    if (AccountManager.getCurrentUser().random_info == null) {
                        requestRandom();
                    } else if (AccountManager.getCurrentUser().random_info.limit > 0 ||
                            AccountManager.getCurrentUser().total_balance > 200) {
                        startRandomCall();
                    } else {
                        startActivity(new Intent(getContext(), RechargeActivity.class));
                    }
                }
                break;
            case R.id.iv_info:
                showXindongDialog();
                break;
            // Tapping outside closes an open menu but never opens a closed one.
            case R.id.root:
                if (menuExpanded) {
                    toggleSelectionMenu();
                }
                break;
            case R.id.share:
                shareDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login from the start button, the random info is fetched; the call
        // itself is not started here.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 106:
                    requestRandom();
                    break;
            }
        }
    }

    /**
     * Any earlier request is cancelled first so only one response updates the label. A non-null
     * result replaces the user's random_info and total_balance; a reply without a result shows its
     * message, and a null reply shows the server error text.
     */
    private void requestRandom() {
        RxTransformers.unsubscribe(requestDisposable);
        requestDisposable = ApiProvider.getUserApi().getRandomCallInfo()
                .compose(RxTransformers.retryTransformer())
                .subscribe(new ItemCallback<Messages.RANDOM_OBJ>() {
                    @Override
                    public void onResult(Messages.RANDOM_OBJ obj, int code) {
                        if (obj != null) {
                            if (obj.data != null && obj.data.result != null) {
                                AccountManager.getCurrentUser().random_info = obj.data.result;
                                AccountManager.getCurrentUser().total_balance = obj.data.result.balance;
                                mTvRestRandom.setText(getString(R.string.random_rest, obj.data.result.limit));
                            } else {
                                showToast(obj.message);
                            }
                        } else {
                            showToast(getString(R.string.server_error_msg));
                        }
                    }
                });
    }

    /**
     * Index i of mGenderViews equals gender code i, so the first child of the selected group is
     * disabled and the others are enabled; for example, gender 2 disables only sel_female's child.
     * Codes other than 0 and 1 get the third label.
     */
    private void updateGenderViews() {
        mTvSelected.setText(selection.gender == 0 ? "全部" : selection.gender == 1 ? "男生" : "女生");
        for (int i = 0; i < mGenderViews.size(); i++) {
            ViewGroup gv = (ViewGroup) mGenderViews.get(i);
            gv.getChildAt(0).setEnabled(i != selection.gender);
        }
    }

    /**
     * Built once and reused; both the close and confirm buttons only dismiss it.
     */
    private void showXindongDialog() {
        if (xindongDialog == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_xindong, null);

            xindongDialog = new Dialog(getActivity(), R.style.Theme_Dialog);
            view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    xindongDialog.dismiss();
                }
            });
            view.findViewById(R.id.iv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    xindongDialog.dismiss();
                }
            });
            xindongDialog.setOwnerActivity(getActivity());
            xindongDialog.setContentView(view);
        }
        xindongDialog.show();
    }

    private void toggleSelectionMenu() {
        // Cancelling a running animator fires its onAnimationEnd, which flips menuExpanded, so the
        // new animation runs the other way from the full or zero height.
        if (menuAnimator != null && menuAnimator.isRunning()) {
            menuAnimator.cancel();
        }
        int fromHeight = menuExpanded ? mSelectionMenuHeight : 0;
        // Animates 0 to H when collapsed and H to 0 when expanded; with H = 400 px, expanding runs
        // 0→400 and collapsing runs 400→0.
        menuAnimator = ValueAnimator.ofInt(fromHeight, mSelectionMenuHeight - fromHeight);
        menuAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible on start so the menu shows while it grows from zero height.
                mMenu.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                menuExpanded = !menuExpanded;
                // Set to GONE after collapsing so the hidden menu takes no space and gets no taps.
                mMenu.setVisibility(menuExpanded ? View.VISIBLE : View.GONE);
            }
        });
        menuAnimator.setDuration(300).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated height into the layout params; requestLayout is
                // needed for the new height to take effect.
                mMenu.getLayoutParams().height = (int) animation.getAnimatedValue();
                mMenu.requestLayout();
            }
        });
        menuAnimator.start();
    }

    @Override
    public void showExitHint() {
        ToastUtils.showToast(getActivity(), "再按一次退出心动", Toast.LENGTH_SHORT);
    }

    /**
     * Tells the server which share channel was used. On a true result the local limit rises by one
     * and the label updates, so 2 free calls become 3. Without random_info nothing changes
     * locally.
     */
    private void reportShare(int channel) {
        HashMap<String, Integer> params = new HashMap<>();
        params.put("ope_type", 101);
        params.put("channel", channel);
        ApiProvider.getUserApi().addRandomCallCount(params)
                .compose(RxTransformers.threadTransformer())
                .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ obj, int code) {
                        if (obj != null && obj.data != null && obj.data.result != null && obj.data.result) {
                            RandomInfo info = AccountManager.getCurrentUser().random_info;
                            if (info != null) {
                                info.limit++;
                                ToastUtils.showToast(getContext(), "分享成功， 免费心动次数+1", Toast.LENGTH_LONG);
                                mTvRestRandom.setText(getString(R.string.random_rest, info.limit));
                            }
                        }
                    }
                });
    }

    /**
     * The selection is written before notifying so onCreate can restore it the next time this
     * screen opens without an argument.
     */
    private void startRandomCall() {
        // save selection
        FileUtils.writeInternalFile(getContext(), "call_choice.json", JsonUtils.toJson(selection));
        notifyCallEvent(CallEvent.CALL_RANDOM, selection);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending requestRandom so its callback does not write to mTvRestRandom after the
        // view is gone.
        RxTransformers.unsubscribe(requestDisposable);
    }
}
