/*
 * Prepares a post from selected photos or a picked video and uploads it. For photos,
 * clearSelection maps them to paths, which ImagePathsAction stores in imagePaths, then compresses
 * them. uploadImage uploads each compressed file and tells the view to publish once as many
 * uploads have succeeded as there are paths. The video goes through a staged chain, uploadVideo
 * then uploadCover then submitReview, where videoPending and coverPending mark the first
 * unfinished stage so that dismissProgress resumes there after a failure. dismissDialog and reload
 * reset the image batch and cancel uploads and subscriptions.
 */
package com.zalleren.shortvideo.ui.usercenter.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.BusProvider;
import com.teldalin.astraealib.util.FileCache;
import com.teldalin.astraealib.util.ImageLoader;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.ImageBean;
import com.zalleren.shortvideo.model.entity.ImageInfo;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.PhotoEntry;
import com.zalleren.shortvideo.model.entity.VerifyBean;
import com.zalleren.shortvideo.model.entity.VideoBean;
import com.zalleren.shortvideo.model.event.ImageListEvent;
import com.zalleren.shortvideo.ui.usercenter.contract.VideoPublishContract;
import com.zalleren.shortvideo.util.OssUploader;
import com.zalleren.shortvideo.util.RxTransformers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

public class PublishVideoPresenter implements VideoPublishContract.VideoPublishView {
    /**
     * Index handed to the uploader for each image, read before the increment so the first file
     * gets 0; it is reset to 0 whenever an image batch ends or is abandoned.
     */
    int uploadCount;
    /**
     * Set by ImagePathsAction; its size is the number of successful uploads that completes a
     * batch.
     */
    List<String> imagePaths;
    final OssUploader uploader;
    VideoPublishContract.VideoPublishPresenter view;
    /**
     * Collects uploaded images in the order their uploads succeed and is sent as images.big with
     * the review; getImages hands out this same list.
     */
    ArrayList<ImageInfo> uploadedImages;
    private final Context context;
    private VideoBean video;
    private ArrayList<PhotoEntry> photos;
    /**
     * Slot 0 holds the compression run and slot 1 the review request.
     */
    private final Subscription[] subscriptions;
    /**
     * True until the video upload succeeds; it is set again for each newly picked video and after
     * a failed upload.
     */
    private boolean videoPending;
    /**
     * Stays true until the cover is uploaded, so a retry skips straight to the review once the
     * cover is done.
     */
    private boolean coverPending;

    public PublishVideoPresenter(Context context, VideoPublishContract.VideoPublishPresenter presenter) {
        photos = new ArrayList<>();
        subscriptions = new Subscription[2];
        videoPending = true;
        coverPending = true;
        uploadedImages = new ArrayList<>();
        // Only the application context is kept, so neither this object nor the uploader refers to
        // the context passed in.
        this.context = context.getApplicationContext();
        view = presenter;
        view.attachView(this);
        uploader = new OssUploader(this.context);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without RESULT_OK change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                // Replaces the whole selection instead of adding to it.
                photos = data.getParcelableArrayListExtra("image_list");
                view.addPhotos(photos);
            } else if (requestCode == 104) {
                video = data.getParcelableExtra("video");
                // A new video restarts both upload stages.
                videoPending = true;
                coverPending = true;
                view.uploadVideo(video.path);
            }
        }
    }

    @Override
    public void dismissProgress() {
        view.showLoading(true, "上传中...");
        // Runs the first unfinished stage, and each success continues into the next. Example: if
        // the video uploaded but the cover failed, videoPending is false and coverPending true, so
        // the retry starts at uploadCover.
        if (videoPending) {
            uploadVideo();
        } else if (coverPending) {
            uploadCover();
        } else {
            submitReview();
        }
    }

    private void uploadCover() {
        uploader.upload(".jpg", 0, new OssUploader.UploadRequest(video.cover), new OssUploader.UploadCallback() {
            @Override
            public void onUploadSuccess(String coverUrl, PutObjectRequest request, PutObjectResult result) {
                // The cover keeps the returned URL as it is, while the video URL gets
                // ImageLoader.imageBaseUrl in front.
                video.cover = coverUrl;
                coverPending = false;
                submitReview();
            }

            @Override
            public void onUploadFailure(PutObjectRequest request, com.alibaba.sdk.android.oss.ClientException clientException, ServiceException serviceException) {
                // view can be null after reload; coverPending stays true, so the next
                // dismissProgress retries only the cover.
                if (view != null) {
                    view.showLoading(false, "");
                    view.showToast("上传视频封面失败");
                }
            }
        });
    }

    @Override
    public void clearSelection() {
        view.showLoading(true, "上传中...");
        // This chain uses no scheduler, so it completes on the calling thread and imagePaths is
        // set before the compression below reads it.
        Observable.from(photos)
                .map(PhotoToPathMapper.getInstance())
                .toList().subscribe(ImagePathsAction.of(this),
                PrintStackTraceErrorAction.getInstance());
        // Cancels an earlier compression run before starting another.
        RxTransformers.unsubscribe(subscriptions[0]);
        subscriptions[0] = FileCache.with(context)
                .load(imagePaths).setLevel(3)
                .asObservable().compose(RxTransformers.<File>retryTransformer())
                .subscribe(FileLoadAction.create(this), ErrorAction.create(this));
    }

    // 上传压缩后的图片，全部上传完成后通知界面
    void uploadImage(final File file) {
        String absolutePath = file.getAbsolutePath();
        // The path must contain a dot, because otherwise lastIndexOf returns -1 and substring
        // throws; for example /x/a.jpg gives .jpg.
        String suffix = absolutePath.substring(absolutePath.lastIndexOf("."));
        uploader.upload(suffix, uploadCount++, new OssUploader.UploadRequest(absolutePath),
                new OssUploader.UploadCallback() {
                    @Override
                    public void onUploadFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        // view is null after reload, so only the UI update is skipped and the
                        // cleanup below still runs.
                        if (view != null) {
                            view.showLoading(false, "");
                            view.showToast("上传图片失败");
                        }
                        // One failure abandons the batch: compression and the other uploads stop,
                        // and the counters reset so a retry starts again from index 0.
                        RxTransformers.unsubscribe(subscriptions[0]);
                        uploader.cancelAll();
                        uploadCount = 0;
                        uploadedImages.clear();
                        file.delete();
                    }

                    @Override
                    public void onUploadSuccess(String imageUrl, PutObjectRequest request, PutObjectResult result) {
                        // Dimensions are read from the file before it is deleted below.
                        int[] size = FileCache.getImageSize(file.getAbsolutePath());
                        uploadedImages.add(new ImageInfo(size[0], size[1], imageUrl));
                        // Example: with three paths, the third success triggers publish, whatever
                        // order the uploads finish in.
                        if (uploadedImages.size() == imagePaths.size()) {
                            // Published before the dialog goes: its dismissal clears the images.
                            view.publish();
                            view.showLoading(false, "");
                        }
                        file.delete();
                    }
                });
    }

    /**
     * Resets the batch counters so the next attempt starts from index 0 with an empty list.
     */
    void onCompressFailed(Throwable throwable) {
        view.showLoading(false, "");
        view.showToast("上传图片失败");
        uploadCount = 0;
        uploadedImages.clear();
    }

    @Override
    public ArrayList<ImageInfo> getImages() {
        // Returns the live list, which later resets clear in place.
        return uploadedImages;
    }

    @Override
    public void showImages(ArrayList<ImageInfo> images) {
        // Replaces the list, so later uploads add to the one given here.
        uploadedImages = images;
    }

    private void uploadVideo() {
        uploader.upload(".mp4", 0, new OssUploader.UploadRequest(video.path), new OssUploader.UploadCallback() {
            @Override
            public void onUploadSuccess(String videoUrl, PutObjectRequest request, PutObjectResult result) {
                videoPending = false;
                // Stores the full URL by putting the base URL in front of the returned value.
                video.video_url = ImageLoader.imageBaseUrl + videoUrl;
                // Continues straight into the cover upload while the loading indicator stays on.
                uploadCover();
            }

            @Override
            public void onUploadFailure(PutObjectRequest request, com.alibaba.sdk.android.oss.ClientException clientException, ServiceException serviceException) {
                // Keeps the video as the first stage for the next dismissProgress.
                videoPending = true;
                view.showLoading(false, "");
                view.showToast("上传视频失败");
            }
        });
    }

    /**
     * Cancels uploads and both subscriptions and clears the batch, but keeps the view attached,
     * unlike reload.
     */
    @Override
    public void dismissDialog(DialogInterface dialog) {
        uploadCount = 0;
        uploadedImages.clear();
        uploader.cancelAll();
        RxTransformers.unsubscribeAll(subscriptions);
    }

    private void submitReview() {
        VerifyBean bean = new VerifyBean();
        // The current user is dereferenced here, so it must be non-null.
        bean.user_id = AccountManager.getCurrentUser().user_id;
        bean.nickname = AccountManager.getCurrentUser().nickname;
        ImageBean images = new ImageBean();
        // The review carries whatever images uploadedImages holds at this moment, which for a
        // video-only post may be none.
        images.big = uploadedImages;
        bean.images = images;
        bean.video = video;
        // Cancels an earlier review request so only the latest answer is handled.
        RxTransformers.unsubscribe(subscriptions[1]);
        subscriptions[1] = ApiProvider.getUserApi().submitAuth(bean)
                .compose(RxTransformers.<Messages.BOOL_OBJ>threadTransformer())
                .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ boolObj, int position) {
                        view.showLoading(false, "");
                        if (boolObj != null && boolObj.data != null) {
                            if (boolObj.data.result != null && boolObj.data.result) {
                                view.showToast("提交审核成功");
                                // On success an ImageListEvent is posted on the shared bus for
                                // other listeners.
                                ImageListEvent event = new ImageListEvent(4);
                                BusProvider.getBus().post(event);
                            } else {
                                view.showToast("提交审核失败");
                            }
                        } else {
                            view.showToast(context.getString(R.string.server_error_msg));
                        }
                        // The image batch is reset whatever the outcome; the pending flags are
                        // left as they are.
                        uploadCount = 0;
                        uploadedImages.clear();
                    }
                });
    }

    @Override
    public ArrayList<PhotoEntry> getSelectedPhotos() {
        // Returns the live selection list.
        return photos;
    }

    @Override
    public VideoBean getVideo() {
        return video;
    }

    @Override
    public void showPhotos(ArrayList<PhotoEntry> data) {
        photos = data;
    }

    @Override
    public void showVideo(VideoBean data) {
        video = data;
    }

    /**
     * Swaps the view without calling attachView on it.
     */
    @Override
    public void attachPresenter(VideoPublishContract.VideoPublishPresenter presenter) {
        view = presenter;
    }

    /**
     * Same cleanup as dismissDialog, then the view is dropped so upload callbacks that check it
     * skip the UI.
     */
    @Override
    public void reload() {
        uploadCount = 0;
        uploadedImages.clear();
        uploader.cancelAll();
        RxTransformers.unsubscribeAll(subscriptions);
        view = null;
    }
}
