/*
 * Links the publish screen to its presenter. The presenter owns the selected photos, takes the
 * picker result, uploads and publishes the post, and cancels work when a dialog is cancelled. The
 * view shows photos and loading, and supplies the voice note and the post status.
 */
package com.zalleren.shortvideo.ui.publish.contract;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalleren.shortvideo.model.entity.AudioBean;
import com.zalleren.shortvideo.model.entity.PhotoEntry;
import com.zalleren.shortvideo.ui.base.BaseView;
import com.zalleren.shortvideo.ui.base.Refreshable;

import java.util.ArrayList;

public interface RecordContract {
    interface Presenter extends Refreshable{
        void onActivityResult(int requestCode, int resultCode, Intent data);
        void onCancel(DialogInterface dialog);
        void publish(String content);

        ArrayList<PhotoEntry> getSelectedPhotos();
    }

    interface View extends BaseView<Presenter>{
        void showPhotos(ArrayList<PhotoEntry> entries);
        void showLoading(boolean isShow, String content);
        void finishView();
        void showToast(String message, int length);
        /**
         * PublishPresenter stores this value as the post's status, and a value of 2 also makes it
         * set a price.
         */
        int getMaxCount();
        AudioBean getAudio();
    }
}
