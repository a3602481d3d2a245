/*
 * Roles for picking an avatar. The view forwards activity results. The presenter is bound through
 * attachView, takes the chosen image as a Uri or a file path, and reports loading state and toast
 * messages.
 */
package com.zalleren.shortvideo.ui.usercenter.contract;

import android.content.Intent;
import android.net.Uri;

import com.zalleren.shortvideo.ui.base.Refreshable;

public interface AvatarPickContract {
    interface AvatarPickView extends Refreshable {
        void handleActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface AvatarPickPresenter {
        void setImageUri(Uri uri);

        void attachView(AvatarPickView view);

        void setImagePath(String path);

        void showLoading(boolean loading, String msg);

        void showToast(String value, int validation);
    }
}
