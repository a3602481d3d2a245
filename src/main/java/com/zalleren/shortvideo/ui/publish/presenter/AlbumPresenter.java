/*
 * Reads every image row from the device media store on an IO thread and skips rows whose path is
 * empty or whose file is missing. The rest are grouped into an all-photos album at index 0,
 * followed by one album per bucket, newest first. Before the list reaches the main thread, photos
 * already in the view's selection are marked checked by path. Camera captures are also handled:
 * createCameraFile sets the target file, and a later successful result for request 10001 adds that
 * file to the selection and the view and tells the media scanner. The album load is held in one
 * CompositeSubscription, which reload clears.
 */
package com.zalleren.shortvideo.ui.publish.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;

import com.teldalin.astraealib.util.FileUtils;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.AlbumEntry;
import com.zalleren.shortvideo.model.entity.PhotoEntry;
import com.zalleren.shortvideo.ui.publish.contract.PhotoPickContract;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class AlbumPresenter implements PhotoPickContract.Presenter {
    /**
     * Set to null by reload, so queryAlbums and onActivityResult must only be called before
     * reload.
     */
    PhotoPickContract.View view;
    private final Context context;
    /**
     * Holds the album query in flight; queryAlbums clears it first so only the latest load
     * delivers results.
     */
    private final CompositeSubscription subscriptions;
    /**
     * When false, a camera capture replaces the whole selection instead of adding to it.
     */
    private final boolean multiSelect;
    /**
     * Columns read for each image; DATE_TAKEN is also the sort key.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN,
    };
    /**
     * Target of the camera capture; it is replaced by createCameraFile and read back when the
     * capture result arrives.
     */
    private File cameraFile;

    public AlbumPresenter(Context context, PhotoPickContract.View view, File cameraFile, boolean multiSelect) {
        this.context = context;
        this.view = view;
        subscriptions = new CompositeSubscription();
        this.cameraFile = cameraFile;
        this.multiSelect = multiSelect;
        view.setPresenter(this);
    }

    @Override
    public void reload() {
        // Unsubscribing first stops a running album query from delivering to the view that is
        // being dropped.
        subscriptions.clear();
        view = null;
    }

    @Override
    public void loadAlbums() {
        queryAlbums();
    }

    /**
     * 给所有照片排序，最新的在第一个，（most recent first）
     */
    public void queryAlbums() {
        // Cancels any previous query so two loads never both reach showAlbums.
        subscriptions.clear();
        // The scan runs on the IO scheduler, and markSelected runs there too through doOnNext;
        // only showAlbums or the failure message run on the main thread.
        Subscription subscription = Observable.create(new Observable.OnSubscribe<ArrayList<AlbumEntry>>() {
            @Override
            public void call(Subscriber<? super ArrayList<AlbumEntry>> subscriber) {
                ArrayList<AlbumEntry> albums = new ArrayList<>();
                final SparseArray<AlbumEntry> albumsBuffer = new SparseArray<>();
                Cursor cursor = null;
                try {
                    // The DESC sort on DATE_TAKEN, together with photos being appended in cursor
                    // order, keeps every album newest first.
                    cursor = MediaStore.Images.Media.query(context.getContentResolver(),
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            PROJECTION,
                            "", null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
                    // A null cursor skips both onNext and onCompleted, so the subscriber gets no
                    // event at all.
                    if (cursor != null) {
                        int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                        int bucketIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                        int bucketNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                        int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        int tsIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);

                        // The all-photos album is created from the first usable, newest photo, so
                        // a scan with no usable rows yields an empty list rather than an empty
                        // album.
                        AlbumEntry stableAlbum = null;
                        while (cursor.moveToNext()) {
                            int imageId = cursor.getInt(idIndex);
                            int bucketId = cursor.getInt(bucketIndex);
                            String bucketName = cursor.getString(bucketNameIndex);
                            String path = cursor.getString(pathIndex);
                            long dateTaken = cursor.getLong(tsIndex);

                            // Rows with a blank path or a file that no longer exists are left out
                            // of every album, including the all-photos one.
                            if (path == null || path.length() == 0) {
                                continue;
                            }
                            File file = new File(path);
                            if (!file.exists()) {
                                continue;
                            }

                            PhotoEntry photoEntry = new PhotoEntry(bucketId, imageId, dateTaken, path);

                            if (stableAlbum == null) {
                                stableAlbum = new AlbumEntry(0, context.getString(R.string.all_photos), photoEntry);
                                // The list is still empty at this point, so this album lands at
                                // index 0, which markSelected relies on.
                                albums.add(0, stableAlbum);
                            }
                            // The same PhotoEntry instance is passed to the all-photos album here
                            // and to its bucket album below.
                            stableAlbum.addPhoto(photoEntry);

                            // The SparseArray keyed by bucket id finds the album for buckets
                            // already seen, so bucket order follows each bucket's newest photo.
                            // For example, rows from buckets 7, 3, 7 give [all, 7, 3], with bucket
                            // 7 holding two photos.
                            AlbumEntry albumEntry = albumsBuffer.get(bucketId);
                            if (albumEntry == null) {
                                albumEntry = new AlbumEntry(bucketId, bucketName, photoEntry);
                                albumsBuffer.put(bucketId, albumEntry);
                                albums.add(albumEntry);
                            }

                            albumEntry.addPhoto(photoEntry);
                        }

                        // Delivery is skipped if the subscriber unsubscribed during the scan, as
                        // happens after a newer queryAlbums or reload.
                        if (subscriber.isUnsubscribed()) {
                            return ;
                        }
                        subscriber.onNext(albums);
                        subscriber.onCompleted();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if(!subscriber.isUnsubscribed()){
                        subscriber.onError(e);
                    }
                }
                finally {
                    // Closing runs whether the scan succeeded or threw; a close failure is
                    // reported through onError like a scan failure.
                    try {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        if(!subscriber.isUnsubscribed()){
                            subscriber.onError(e);
                        }
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .doOnNext(albums -> markSelected(albums))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(albums -> view.showAlbums(albums),
                        e -> view.showMessage("加载相册失败", 1)
                );
        // Kept so that the next queryAlbums or reload can cancel it.
        subscriptions.add(subscription);
    }

    /*
   * 通知图库
   * */
    public void notifyMediaScanner(Uri uri) {
        // A null uri does nothing. Otherwise the image is inserted into the media store with its
        // file name as title, so /x/IMG_1.jpg gets the title IMG_1.jpg. A scan broadcast then asks
        // the system to index the file.
        if (uri != null) {
            try {
                String path = uri.getPath();
                MediaStore.Images.Media.insertImage(context.getContentResolver(), path, path.substring(path.lastIndexOf("/") + 1), null);
            } catch (FileNotFoundException e) {
                // A missing file is only logged; the scan broadcast is still sent.
                e.printStackTrace();
            }
            Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScannerIntent.setData(uri);
            context.sendBroadcast(mediaScannerIntent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only request code 10001 is handled here, and cameraFile must already be set by the
            // constructor or createCameraFile.
            if (requestCode == 10001) {
                PhotoEntry imageItem = new PhotoEntry();
                // A capture has no media store id, so it is given Integer.MAX_VALUE.
                imageItem.imageId = Integer.MAX_VALUE;
                imageItem.path = cameraFile.getAbsolutePath();
                notifyMediaScanner(Uri.fromFile(cameraFile));
                imageItem.toggle();
                // Single-select mode empties the view's live selection list, so the capture
                // becomes the only choice.
                if (!multiSelect) {
                    view.getSelectedPhotos().clear();
                }
                view.getSelectedPhotos().add(imageItem);
                view.addPhoto(imageItem);
            }
        }
    }

    @Override
    public File createCameraFile() {
        // Each call makes a new file and replaces cameraFile, so a capture result is matched to
        // the most recent call.
        cameraFile = FileUtils.createImageFile(context);
        return cameraFile;
    }

    /**
     * Runs on the IO thread before delivery. Only album 0, the all-photos album, is searched, by
     * path, and the break means each selected entry checks at most one photo.
     */
    private void markSelected(List<AlbumEntry> albumEntries) {
        if (albumEntries.size() > 0) {
            List<PhotoEntry> allPhotos = albumEntries.get(0).photos;
            ArrayList<PhotoEntry> selectedPhotos = view.getSelectedPhotos();
            // A null selection leaves every photo unchecked.
            if(selectedPhotos == null){
                return;
            }
            for(PhotoEntry entry : selectedPhotos){
                for(PhotoEntry photo : allPhotos){
                    if(TextUtils.equals(photo.path, entry.path)){
                        photo.isChecked = true;
                        break;
                    }
                }
            }
        }
    }
}
