/*
 * Validates login input, then sends the mobile with an MD5 hash of the password through the login
 * API with retries. On success it tags the returned user and hands it to AccountManager.login. The
 * view is told about loading and errors. The one live request sits in a single-slot Subscription
 * array, so reload and cancelRequests can unsubscribe it.
 */
package com.zalleren.shortvideo.authentication.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.teldalin.astraealib.util.StringUtils;
import com.teldalin.astraealib.util.CryptoUtil;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.authentication.callback.LoginContract;
import com.zalleren.shortvideo.model.entity.LoginInfo;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.util.RequestTimeCallback;
import com.zalleren.shortvideo.util.RxTransformers;

import rx.Subscription;

public class LoginPresenter implements LoginContract.Presenter {

    private LoginContract.View2 view;

    /**
     * Holds at most one in-flight request in slot 0, so a new login can cancel the previous one.
     */
    private final Subscription[] requests;
    private  Activity activity;

    public LoginPresenter(Activity activity, LoginContract.View2 view) {
        this.activity = activity;
        this.view = view;
        this.view.setPresenter(this);
        requests = new Subscription[1];

    }

    @Override
    public void reload() {
        RxTransformers.unsubscribeAll(requests);
    }

    @Override
    public void cancelRequests() {
         RxTransformers.unsubscribeAll(requests);
    }


    @Override
    public void login(String mobile, String password) {
        // Checks run in order: empty mobile, then empty password, then the password format check.
        // Only the first failure is shown, and nothing is sent.
        if (TextUtils.isEmpty(mobile)) {
            view.showError("请输入手机号");
        } else if (TextUtils.isEmpty(password)) {
            view.showError("请输入密码");
        }else if (!StringUtils.isValidUsername(password)){
            view.showError(activity.getString(R.string.pwd_hint));
        }else {
            view.setLoading(true, "正在登录...");
            // Drops any earlier login that is still pending before slot 0 is replaced.
            RxTransformers.unsubscribe(requests[0]);
            requests[0] = ApiProvider.getLoginApi().login(
                    new LoginInfo(mobile, CryptoUtil.md5String(password)))
                    .compose(RxTransformers.<Messages.LOGIN_USER_OBJ>retryTransformer())
                    .subscribe(new RequestTimeCallback<Messages.LOGIN_USER_OBJ>() {
                        @Override
                        public void onResult(Messages.LOGIN_USER_OBJ response, int pageNo) {
                            super.onResult(response,pageNo);
                            if (response != null && response.data != null) {
                                // Before login the account is tagged with type 1002, and the
                                // avatar and nickname from the response are discarded.
                                response.data.userType = 1002;
                                response.data.avatar = null;
                                response.data.nickname = null;
                                AccountManager.login(response.data);
                            } else {
                                // A null response shows the generic server error, while a response
                                // without data shows its own message.
                                view.setLoading(false, "");
                                view.showError(response == null ? activity.getString(R.string.server_error_msg) : response.message);
                            }
                        }
                    });
        }
    }

}
