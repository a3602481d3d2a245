/*
 * Pairs a registration presenter, which sends a code and submits a mobile, password, code and int
 * type, with a view. The view is told about loading, messages, a sent code, success, or that a
 * profile is still needed, in which case it receives the RegisterInfo.
 */
package com.zalleren.shortvideo.authentication.callback;

import com.zalleren.shortvideo.model.entity.RegisterInfo;
import com.zalleren.shortvideo.ui.base.BaseView;
import com.zalleren.shortvideo.ui.base.Refreshable;

/**
 * 注册登录-Mvp模式接口定义
 */
public interface RegisterContract {


    interface Presenter extends Refreshable {



        void register2(String mobile, String password,String code, int type);

        void sendCode(String mobile,int type);
    }

    interface View2 extends BaseView<Presenter> {

        void showMessage(String message, int type);
        void setLoading(boolean loading);

        void onCodeSent();

        void onProfileNeeded(RegisterInfo registerInfo);

        void onRegisterSuccess();
    }

}
