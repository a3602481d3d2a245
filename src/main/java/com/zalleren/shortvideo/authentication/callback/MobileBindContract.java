/*
 * Pairs a mobile-binding presenter, which sends a verification code and binds a mobile with that
 * code, with a view told about loading, messages, a sent code and a successful bind.
 */
package com.zalleren.shortvideo.authentication.callback;

import com.zalleren.shortvideo.ui.base.BaseView;
import com.zalleren.shortvideo.ui.base.Refreshable;

public interface MobileBindContract {

    interface Presenter extends Refreshable {


        void bindMobile(String mobile,String code);

        void sendCode(String mobile);
    }

    interface View2 extends BaseView<Presenter> {

        void showMessage(String message, int type);
        void setLoading(boolean loading);

        void onCodeSent();

        void onBindSuccess();
    }
}
