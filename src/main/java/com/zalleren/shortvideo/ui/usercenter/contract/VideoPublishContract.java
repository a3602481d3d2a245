/*
 * Roles for publishing a post. The presenter publishes, uploads a video from a file path, adds
 * chosen photos, and reports toasts and loading. The view forwards activity results and receives
 * the presenter through attachPresenter. It shows images, photos and a video, and it returns the
 * current images, the selected photos and the video, so the presenter can read what is on screen.
 */
package com.zalleren.shortvideo.ui.usercenter.contract;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalleren.shortvideo.model.entity.ImageInfo;
import com.zalleren.shortvideo.model.entity.PhotoEntry;
import com.zalleren.shortvideo.model.entity.VideoBean;
import com.zalleren.shortvideo.ui.base.BaseView;
import com.zalleren.shortvideo.ui.base.Refreshable;

import java.util.ArrayList;

public interface VideoPublishContract {

    interface VideoPublishPresenter extends BaseView<VideoPublishView> {

        void publish();

        void showToast(String message);

        void showLoading(boolean loading, String message);

        void addPhotos(ArrayList<PhotoEntry> photos);

        void uploadVideo(String videoPath);
    }

    interface VideoPublishView extends Refreshable {

        void handleActivityResult(int requestCode, int resultCode, Intent data);

        void attachPresenter(VideoPublishPresenter presenter);

        void dismissProgress();

        void showImages(ArrayList<ImageInfo> images);

        void dismissDialog(DialogInterface dialog);

        /**
         * Paired with clearSelection: the selected photos can be read and then reset.
         */
        ArrayList<PhotoEntry> getSelectedPhotos();

        void clearSelection();

        void showVideo(VideoBean model);

        void showPhotos(ArrayList<PhotoEntry> photos);

        ArrayList<ImageInfo> getImages();

        VideoBean getVideo();

    }

}
