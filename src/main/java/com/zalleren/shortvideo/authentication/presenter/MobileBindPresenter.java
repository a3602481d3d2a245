/*
 * Binds a mobile number to the current account in two steps: sendCode asks the user API for a
 * verification code, and bindMobile submits the mobile with that code. Both share one
 * CompositeSubscription that is cleared before each request, so starting one cancels any other
 * still running. On a successful bind, the current user's mobile is updated and persisted through
 * AccountManager before the view is told. reload cancels everything and drops the view.
 */
package com.zalleren.shortvideo.authentication.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.teldalin.astraealib.callback.ItemCallback;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.authentication.callback.MobileBindContract;
import com.zalleren.shortvideo.model.entity.BindMobileBody;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.util.RxTransformers;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class MobileBindPresenter implements MobileBindContract.Presenter {


    private MobileBindContract.View2 view;
    private final Context context;
    /**
     * Owns every live request; clear() unsubscribes them but, unlike unsubscribe(), leaves the
     * composite usable for later requests.
     */
    private final CompositeSubscription subscriptions;

    public MobileBindPresenter(Context context,MobileBindContract.View2 view){
        this.view = view;
        this.context = context;
        this.subscriptions = new CompositeSubscription();
        this.view.setPresenter(this);
    }


    @Override
    public void reload() {
        // After this the view is null, so bindMobile and sendCode must not be called again on this
        // instance.
        this.subscriptions.clear();
        this.view = null;
    }

    @Override
    public void bindMobile(final String mobile, final String code) {

        // An empty mobile is reported before an empty code, and either one stops before any
        // request is made or loading is shown.
        if (TextUtils.isEmpty(mobile)) {
            view.showMessage("请输入手机号", 0);
            return;
        }

        if (TextUtils.isEmpty(code)) {
            view.showMessage("请输入验证码", 0);
            return;
        }

        view.setLoading(true);
        BindMobileBody bindMobileBody = new BindMobileBody();
        bindMobileBody.code = code;
        bindMobileBody.mobile = mobile;
        subscriptions.clear();
        Subscription subscription = ApiProvider.getUserApi().bindMobile(bindMobileBody)
                .compose(RxTransformers.<Messages.BOOL_OBJ>threadTransformer())
                .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ response, int pageNo) {
                        view.setLoading(false);
                        // The result is a nullable Boolean: a null anywhere along
                        // response.data.result is treated as a server error, and false as a plain
                        // bind failure.
                        if (response != null && response.data != null && response.data.result != null) {
                            if (response.data.result){
                                view.showMessage("绑定成功", 0);
                                // The shared current user is changed in place and then passed to
                                // updateUser, so the new mobile is kept.
                                AccountManager.getCurrentUser().mobile = mobile;
                                AccountManager.updateUser(AccountManager.getCurrentUser());
                                view.onBindSuccess();
                            }else{
                                view.showMessage("绑定失败", 0);
                            }
                        } else {
                            // Message type 1 marks server-side errors here, while input and
                            // bind-result messages use type 0.
                            view.showMessage(response == null ? context.getString(R.string.server_error_msg) : response.message, 1);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void sendCode(String mobile) {

        // The mobile is not checked here, so an empty value still goes to the server.
        view.setLoading(true);
        subscriptions.clear();
        Subscription subscription = ApiProvider.getUserApi().requestMobileCode(mobile, true)
                    .compose(RxTransformers.<Messages.BOOL_OBJ>threadTransformer())
                    .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                        @Override
                        public void onResult(final Messages.BOOL_OBJ response, final int pageNo) {
                            view.setLoading(false);
                            if(response != null){
                                if(response.data != null && response.data.result != null && response.data.result) {
                                    view.showMessage("发送成功,请等待接收", 0);
                                    view.onCodeSent();
                                }else{
                                    String errorMsg = "发送失败";
                                    // Known failure codes get specific texts: 20004 for the daily
                                    // limit of three codes per number and 20005 for a number
                                    // already in use. Any other code shows a generic failure.
                                    if(response.code == 20004){
                                        errorMsg = "同一个手机号一天最多只能申请3次验证码哦";
                                    }else if(response.code == 20005){
                                        errorMsg = "这个手机号已经被使用过啦";
                                    }
                                    view.showMessage(errorMsg, 0);
                                }
                            }else{
                                view.showMessage(context.getString(R.string.server_error_msg), 1);
                            }
                        }
                    });
        subscriptions.add(subscription);
    }
}
