/*
 * Drives registration and password reset from a mobile, a verification code and a password, and
 * also sends the code. register2 validates the input, hashes the password with MD5 and calls
 * either resetPassword or register; on success it stores the returned user id and credential in
 * Session and fetches the user's profile. If the profile has a nickname, the account is saved and
 * logged in as complete; otherwise the partial login is kept and the view is asked for a profile.
 * All requests, including the nested profile fetch, share one CompositeSubscription, and the
 * presenter stays registered on the event bus until reload.
 */
package com.zalleren.shortvideo.authentication.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.teldalin.astraealib.Session;
import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.BusProvider;
import com.teldalin.astraealib.util.CryptoUtil;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.authentication.callback.RegisterContract;
import com.zalleren.shortvideo.model.database.UserInfoDao;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.RegisterInfo;
import com.zalleren.shortvideo.util.RequestTimeCallback;
import com.zalleren.shortvideo.util.RxTransformers;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 登录注册Presenter
 *
 */
public class RegisterPresenter implements RegisterContract.Presenter {


    private RegisterContract.View2 view;
    /**
     * The last submission built by register2, handed to onProfileNeeded when the fetched profile
     * lacks a nickname.
     */
    private RegisterInfo registerInfo;
    private final Context context;
    /**
     * Cleared before each new request, so register2 and sendCode cancel each other's pending work.
     */
    private final CompositeSubscription subscriptions;

    public RegisterPresenter(Context context,RegisterContract.View2 view){
        this.view = view;
        this.context = context;
        this.subscriptions = new CompositeSubscription();
        this.view.setPresenter(this);
        // Matched by the unregister in reload, which also nulls the view, so the presenter is not
        // reusable afterwards.
        BusProvider.getBus().register(this);
    }

    @Override
    public void reload() {
        this.subscriptions.clear();
        this.view = null;
        BusProvider.getBus().unregister(this);
    }

    @Override
    public void register2(String mobile, String password, String code, final int type) {
        if (TextUtils.isEmpty(mobile)) {
            view.showMessage("请输入手机号", 0);
            return;
        }

        if (TextUtils.isEmpty(code)) {
            view.showMessage("请输入验证码", 0);
            return;
        }

        // A password shorter than 6 characters, such as "12345", is rejected, and the checks stop
        // at the first failure.
        if(TextUtils.isEmpty(password) || password.length() < 6){
            view.showMessage("请至少输入6位密码", 0);
            return;
        }


        registerInfo = new RegisterInfo();
        registerInfo.code = code;
        registerInfo.mobile = mobile;
        registerInfo.pwd = CryptoUtil.md5String(password);
        subscriptions.clear();
        Observable<Messages.LOGIN_USER_OBJ> req;
        // A type of 1 selects a password reset, and any other value, including 0, registers.
        switch (type){
            case 1:
                req = ApiProvider.getLoginApi().resetPassword(registerInfo);
                break;
            default:
                req = ApiProvider.getLoginApi().register(registerInfo);
                break;
        }
        Subscription subscription = req
                    .compose(RxTransformers.<Messages.LOGIN_USER_OBJ>threadTransformer())
                    .subscribe(new RequestTimeCallback<Messages.LOGIN_USER_OBJ>() {
                        @Override
                        public void onResult(final Messages.LOGIN_USER_OBJ response, final int pageNo) {
                            super.onResult(response, pageNo);
                            // The avatar and nickname from this response are discarded. Only a
                            // registration (type other than 1) is tagged 1002, while a reset shows
                            // a success message first.
                            if(response != null && response.data != null){
                                response.data.avatar = null;
                                response.data.nickname = null;
                                if(type == 1){
                                    view.showMessage("修改成功",0);
                                }else{
                                    response.data.userType = 1002;
                                }
                                // Session is filled with the returned id and credential before the
                                // parameterless getUserInfo request is made.
                                Session.userId = response.data.user_id;
                                Session.credential = response.data.credential;
                                Subscription subscription = ApiProvider.getUserApi().getUserInfo()
                                        .compose(RxTransformers.<Messages.USER_OBJ>retryTransformer())
                                        .subscribe(new ItemCallback<Messages.USER_OBJ>() {
                                            @Override
                                            public void onResult(final Messages.USER_OBJ userObjResponse, final int pageNo) {
                                                if(userObjResponse != null){
                                                    // A non-null nickname means the profile is complete.
                                                    // It is tagged 1003, given the credential from the
                                                    // first response, saved to the local database and
                                                    // logged in; then the session is cleared and
                                                    // registration is reported as done.
                                                    if(userObjResponse.data != null && userObjResponse.data.result != null && userObjResponse.data.result.nickname != null  ) {
                                                        userObjResponse.data.result.userType = 1003;
                                                        userObjResponse.data.result.credential  = response.data.credential;
                                                        UserInfoDao.getInstance(context).saveUserInfo(userObjResponse.data.result);
                                                        AccountManager.login(userObjResponse.data.result,false);
                                                        view.setLoading(false);
                                                        AccountManager.clearSession();
                                                        view.onRegisterSuccess();
                                                    }else{
                                                        // With no result or no nickname, the first
                                                        // response's user is kept as the login, and the view
                                                        // is sent to profile entry with the stored
                                                        // RegisterInfo.
                                                        view.setLoading(false);
                                                        AccountManager.login(response.data,false);
                                                        view.onProfileNeeded(registerInfo);
                                                    }
                                                }else{
                                                    // A null profile response counts as a network
                                                    // failure, and the first step's login data are not
                                                    // used in this branch.
                                                    view.setLoading(false);
                                                    view.showMessage("请求用户信息失败，网络异常", 1);
                                                }
                                            }
                                        });
                                // The nested request joins the same composite, so reload or the
                                // next clear also cancels it.
                                subscriptions.add(subscription);
                            }else{
                                view.setLoading(false);
                                view.showMessage(response == null ? context.getString(R.string.server_error_msg) : response.message, 1);
                            }
                        }
                    });
        subscriptions.add(subscription);
    }

    @Override
    public void sendCode(String mobile,int type) {
        // Turns loading on and cancels any pending registration or profile fetch before asking for
        // a code.
        view.setLoading(true);
        subscriptions.clear();
        // The boolean passed is true only for type 0, and the request is retried through
        // retryTransformer.
        Subscription subscription = ApiProvider.getLoginApi().getAuthCode(mobile, type == 0)
                    .compose(RxTransformers.<Messages.LOGIN_BOOL_OBJ>retryTransformer())
                    .subscribe(new RequestTimeCallback<Messages.LOGIN_BOOL_OBJ>() {
                        @Override
                        public void onResult(final Messages.LOGIN_BOOL_OBJ response, final int pageNo) {
                            super.onResult(response,pageNo);
                            view.setLoading(false);
                            if(response != null && response.data != null) {
                                // Here data is a Boolean: true means the code went out, and false
                                // means the send was refused.
                                if(response.data){
                                    view.showMessage("发送成功,请等待接收", 0);
                                    view.onCodeSent();
                                }else{
                                    view.showMessage("发送失败", 0);
                                }
                            }else{
                                // A null response shows the generic server error; otherwise the
                                // server's own message is shown with type 1.
                                view.showMessage(response == null ? context.getString(R.string.server_error_msg) : response.message, 1);
                            }
                        }
                    });
        subscriptions.add(subscription);
    }

}
