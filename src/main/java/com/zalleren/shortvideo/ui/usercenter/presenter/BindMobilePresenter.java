/*
 * Drives a two-step mobile binding. showSuccess asks the server to send a code to the given number
 * and calls view.submit() on success; showError then sends the entered code and calls view.reset()
 * when the binding is accepted. Both requests share one CompositeSubscription that is cleared
 * before each call, so starting either request cancels whichever one is still running. Each
 * callback turns the BOOL_OBJ response into a message for the view, falling back to a generic
 * server error when no response object arrives.
 */
package com.zalleren.shortvideo.ui.usercenter.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.teldalin.astraealib.callback.ItemCallback;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.model.entity.BindMobileBody;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.ui.usercenter.contract.ProfileEditContract;
import com.zalleren.shortvideo.util.RxTransformers;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BindMobilePresenter implements ProfileEditContract.ProfileEditView {

    /**
     * Holds at most one live request; clear() rather than unsubscribe() keeps it usable for later
     * adds.
     */
    private final CompositeSubscription subscriptions;
    private final Context context;
    private ProfileEditContract.ProfileEditPresenter view;

    public BindMobilePresenter(Context context, ProfileEditContract.ProfileEditPresenter presenter) {
        this.view = presenter;
        this.context = context;
        this.subscriptions = new CompositeSubscription();
        view.attachView(this);
    }

    @Override
    public void showError(String code) {
        // An empty or null code is rejected locally and no request is sent.
        if (TextUtils.isEmpty(code)) {
            view.showMessage("请输入验证码", 0);

        } else {
            view.setLoading(true);
            BindMobileBody body = new BindMobileBody();
            // The code is the only field set on the body.
            body.code = code;
            subscriptions.clear();
            Subscription subscription = ApiProvider.getUserApi().bindMobile(body)
                    .compose(RxTransformers.<Messages.BOOL_OBJ>threadTransformer())
                    .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                        @Override
                        public void onResult(Messages.BOOL_OBJ boolObj, int position) {
                            view.setLoading(false);
                            // A non-null result means the server answered the check, and its value
                            // decides success.
                            if (boolObj != null && boolObj.data != null && boolObj.data.result != null) {
                                // 正确
                                if (boolObj.data.result) {
                                    view.showMessage("验证成功", 0);
                                    view.reset();
                                } else {
                                    view.showMessage("验证失败 " + boolObj.message, 0);
                                }
                            } else {
                                // A response without a result shows the server message, or the
                                // generic error when the response itself is null.
                                String message = boolObj == null
                                        ? context.getString(R.string.server_error_msg) : boolObj.message;
                                view.showMessage(message, 1);
                            }
                        }
                    });
            subscriptions.add(subscription);
        }
    }

    @Override
    public void showSuccess(String mobile) {
        view.setLoading(true);
        subscriptions.clear();
        Subscription subscription = ApiProvider.getUserApi().requestMobileCode(mobile, false)
                .compose(RxTransformers.<Messages.BOOL_OBJ>threadTransformer())
                .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ boolObj, int position) {
                        view.setLoading(false);
                        // A response with a false or missing result shows only the server's
                        // message and does not move on to view.submit().
                        if (boolObj != null) {
                            // 正确
                            if (boolObj.data != null && boolObj.data.result != null
                                    && boolObj.data.result) {
                                view.showMessage("发送成功,请等待接收", 0);
                                view.submit();
                            } else {
                                view.showMessage(boolObj.message, 0);
                            }
                        } else {
                            view.showMessage(context.getString(R.string.server_error_msg), 1);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void reload() {
        // Cancels any pending request first, because its callback calls view directly and view
        // becomes null on the next line.
        subscriptions.clear();
        view = null;
    }
}
