/*
 * Defines the two sides of photo picking. The presenter loads albums, creates the file a camera
 * capture is written to and handles the capture result. The view shows albums, appends a captured
 * photo, exposes its selected list and shows messages.
 */
package com.zalleren.shortvideo.ui.publish.contract;

import android.content.Intent;

import com.zalleren.shortvideo.model.entity.AlbumEntry;
import com.zalleren.shortvideo.model.entity.PhotoEntry;
import com.zalleren.shortvideo.ui.base.BaseView;
import com.zalleren.shortvideo.ui.base.Refreshable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public interface PhotoPickContract {
    interface  Presenter extends Refreshable {
        void onActivityResult(int requestCode, int resultCode, Intent data);
        void loadAlbums();
        File createCameraFile();
    }

    interface View extends BaseView <Presenter>{
        void addPhoto(PhotoEntry photo);
        /**
         * AlbumPresenter clears and appends to the returned list directly, so it must be the
         * view's own selection rather than a copy.
         */
        ArrayList<PhotoEntry> getSelectedPhotos();
        void showAlbums(List<AlbumEntry>albums);
        void showMessage(String message, int length);

    }
}
