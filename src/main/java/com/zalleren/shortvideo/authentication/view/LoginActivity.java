/*
 * Login screen offering password login through LoginContract.Presenter, platform sign-in through
 * ShareManager, and links to registration and password reset. Registration and profile completion
 * are opened with startActivityForResult. Any OK result finishes this screen with OK, and anything
 * else logs the account out. Password-login outcomes arrive on the bus while the activity is
 * started: a ResultEvent either reports an error or leads to profile completion, and a
 * UserStateEvent clears the session and finishes.
 */
package com.zalleren.shortvideo.authentication.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldalin.astraealib.util.BusProvider;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.analytics.EventLogger;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.authentication.callback.LoginContract;
import com.zalleren.shortvideo.authentication.presenter.LoginPresenter;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.model.event.ResultEvent;
import com.zalleren.shortvideo.model.event.UserStateEvent;
import com.zalleren.shortvideo.social.ShareManager;
import com.zalleren.shortvideo.social.bean.SLoginInfo;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;

public class LoginActivity extends BaseTitleActivity implements LoginContract.View2 {
    /**
     * setLoading replaces this dialog rather than stacking a second one.
     */
    ProgressDialog progressDialog;
    LoginContract.Presenter presenter;
    @BindView(R.id.login_et_mobile)
    EditText mEtMobile;
    @BindView(R.id.login_et_pwd)
    EditText mEtPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        new LoginPresenter(this, this);
        setTitleText("登录");
        setMoreVisible(false);
        applyToolbarBackground();
        // Sign-in with a platform account: 0 QQ, 1 WeChat, 2 Weibo.
        findViewById(R.id.login_qq).setOnClickListener(v -> socialLogin(0));
        findViewById(R.id.login_wechat).setOnClickListener(v -> socialLogin(1));
        findViewById(R.id.login_weibo).setOnClickListener(v -> socialLogin(2));
    }

    /** The platform's profile goes on to profile completion; a cancel or failure is told. */
    private void socialLogin(int platform) {
        ShareManager.login(this, platform, (result, code) -> {
            if (code == 0 && result instanceof SLoginInfo) {
                SLoginInfo info = (SLoginInfo) result;
                // The user type passed on is UserInfo.QQ plus the platform index; Weibo (2) gives
                // UserInfo.QQ + 2.
                openUserInfoCompletion(info.nickname, info.avatar, info.gender, UserInfo.QQ + platform);
            } else {
                // Code -1002 is shown as a cancel. Every other case, including code 0 with a
                // result that is not SLoginInfo, shows a plain failure.
                showError(code == -1002 ? "登录已取消" : "登录失败");
            }
        });
    }

    @Override
    public void onBackPressed() {
        EventLogger.logEventId(3002, new Object[0]);
        super.onBackPressed();
    }

    /**
     * Request code 0 is shared by registration and profile completion, so results are judged only
     * by resultCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else {
            AccountManager.logout();
        }
    }

    @OnClick({R.id.iv_ok, R.id.login_tv_quick_reg, R.id.login_tv_forget_pwd})
    public void onClickListener(View view) {
        switch (view.getId()) {
            // The fields are passed as typed, without trimming.
            case R.id.iv_ok: {
                EventLogger.logEventId(3005, new Object[0]);
                presenter.login(mEtMobile.getText().toString(), mEtPwd.getText().toString());
                break;
            }
            case R.id.login_tv_quick_reg:
                openRegister(0);
                break;
            case R.id.login_tv_forget_pwd:
                openRegister(1);
                break;
            default:

                break;
        }
    }

    /**
     * register_type is 0 for quick registration and 1 for forgot password.
     */
    private void openRegister(int regtype) {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("register_type", regtype);
        startActivityForResult(intent, 0);
    }


    /**
     * Page id 登录 is one of the two values UserInfoPresenter compares pageId against.
     */
    public void openUserInfoCompletion(String nickName, String avatar, int sex, int type) {
        Intent intent = new Intent(this, UserInfoCompletionActivity.class);
        intent.putExtra("page_id", "登录");
        intent.putExtra("nickname", nickName);
        intent.putExtra("avatar", avatar);
        intent.putExtra("gender", sex);
        intent.putExtra("user_type", type);
        startActivityForResult(intent, 0);
    }

    public void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Always dismisses the current dialog first, so two calls with true leave one dialog. The
     * dialog is cancelable, and cancelling it cancels the presenter's requests and forgets the
     * dialog.
     */
    @Override
    public void setLoading(boolean isloading, String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (isloading) {
            progressDialog = ProgressDialog.show(this, "", message, true, true, dialog -> {
                presenter.cancelRequests();
                progressDialog = null;
            });
        }
    }

    /**
     * The activity is on the bus only between onStart and onStop, so events posted while it is
     * stopped do not reach it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        BusProvider.getBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusProvider.getBus().unregister(this);
    }

    /**
     * Profile completion succeeded: the session is cleared, the spinner hidden, and the screen
     * finished with OK.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void userInfoCompleted(UserStateEvent event) {
        AccountManager.clearSession();
        setLoading(false, "");
        finishWithResult();
    }

    /**
     * Code -1 shows the event message, or a default when the message is empty. Code 0 opens
     * completion for the current user with type 1003. Any other code only hides the spinner.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void userInfoNeedComplete(ResultEvent event) {
        setLoading(false, "");
        if (event.code == -1) {
            showError(TextUtils.isEmpty(event.message) ? "登录失败" : event.message);
        } else if (event.code == 0) {
            UserInfo info = AccountManager.getCurrentUser();
            openUserInfoCompletion(info.nickname, info.avatar, info.gender, 1003);
        }
    }
}
