/*
 * Defines the MVP pair for the avatar/profile step. The presenter supplies the avatar path and
 * reacts to a chosen option, an activity result with its ContentResolver, and a dismissed dialog.
 * It also uploads a nickname with a gender and saves a UserInfo. The view shows messages, the
 * avatar Uri and a loading state.
 */
package com.zalleren.shortvideo.authentication.callback;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.base.BaseView;
import com.zalleren.shortvideo.ui.base.Refreshable;

/**
 * 注册登录-Mvp模式接口定义
 */
public interface AvatarContract {


    interface Presenter extends Refreshable {



        public String getAvatarPath();

        public void onOptionSelected(int which);

        public void onActivityResult(int requestCode,int resultCode,Intent data,ContentResolver resolver);

        public void onDialogDismissed(DialogInterface dialogInterface);

        void upload(String nickname, int gender);
        void saveUser(UserInfo userInfo);
    }

    interface View2 extends BaseView<Presenter> {

        void showMessage(String message, int type);

        void showMessage(String message);

        void showAvatar(Uri uri);

        void setLoading(boolean b, String reg_init);
        public void onUploadStart();


    }

}
