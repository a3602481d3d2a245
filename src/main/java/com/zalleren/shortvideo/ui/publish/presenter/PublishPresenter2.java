/*
 * Publishes a selected video as a moment in three chained steps: upload the video file, then the
 * cover image, then post the moment through the user API. Two flags record which uploads have
 * already succeeded, so calling publish again resumes at the first unfinished step, while
 * onVideoSelected sets both flags again. An upload failure hides the progress and shows a toast,
 * and its flag stays set. reload cancels the uploader, unsubscribes the pending publish request
 * and detaches the view.
 */
package com.zalleren.shortvideo.ui.publish.presenter;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.ImageLoader;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.MomentInfo;
import com.zalleren.shortvideo.model.entity.VideoBean;
import com.zalleren.shortvideo.ui.publish.contract.VideoContract;
import com.zalleren.shortvideo.util.OssUploader;
import com.zalleren.shortvideo.util.RxTransformers;

import rx.Subscription;

public class PublishPresenter2 implements VideoContract.Presenter {

    private final Context context;
    private final OssUploader uploader;
    /**
     * Only slot 0 is assigned here; every slot is unsubscribed in reload, and a null slot goes
     * through the same call.
     */
    private final Subscription[] uploadTasks;
    private VideoContract.View view;
    /**
     * Set while the video file still has to be uploaded; only a successful video upload clears it,
     * and a failure or a new selection sets it again.
     */
    private boolean needsVideoUpload;
    /**
     * Set while the cover still has to be uploaded; only the success callback in uploadCover
     * clears it.
     */
    private boolean needsCoverUpload = true;
    /**
     * Null until onVideoSelected runs, and publish sends nothing while it is null.
     */
    private VideoBean video;

    /**
     * The context comes from the view and the presenter registers itself with that view, so the
     * view must be able to answer getContext when this runs.
     */
    public PublishPresenter2(VideoContract.View view) {
        this.view = view;
        context = view.getContext();
        uploader = new OssUploader(context);

        uploadTasks = new Subscription[2];
        needsVideoUpload = true;

        view.setPresenter(this);
    }

    @Override
    public void reload() {
        uploader.cancelAll();

        for (Subscription task : uploadTasks) {
            RxTransformers.unsubscribe(task);
        }

        // The upload failure callbacks test for this null before they touch the view.
        view = null;
    }

    /**
     * Chooses the first unfinished step from the flags, and each step starts the next one on
     * success. For example, if a first run uploaded the video but the cover failed,
     * needsVideoUpload is false and needsCoverUpload is true, so the next call starts at
     * uploadCover.
     */
    @Override
    public void publish(final String strContent) {
        if (video == null) {
            view.showToast("请选择视频", 0);
        } else {
            // The progress stays up through all the chained steps and is hidden only in a failure
            // callback or in the publish result.
            view.showProgress(true, "视频上传中...", false);

            // the video only has to be uploaded again if the previous attempt failed
            if (needsVideoUpload) {
                uploadVideo(strContent);
            } else if (needsCoverUpload) {
                uploadCover(strContent);
            } else {
                publishMoment(strContent);
            }
        }
    }

    private void uploadCover(final String strContent) {
        // Uploads the local cover file with a .jpg suffix. On success video.cover holds the bare
        // key, while the video URL gets a base prefix.
        uploader.upload(".jpg", 0, new OssUploader.UploadRequest(video.cover),
                new OssUploader.UploadCallback() {
                    @Override
                    public void onUploadSuccess(String key, PutObjectRequest request,
                                                PutObjectResult result) {
                        // The cover path is overwritten with the uploaded key, so the cover is
                        // not uploaded a second time.
                        needsCoverUpload = false;
                        video.cover = key;
                        publishMoment(strContent);
                    }

                    @Override
                    public void onUploadFailure(PutObjectRequest request, ClientException
                            clientException, ServiceException serviceException) {
                        if (view != null) {
                            view.showProgress(false, "", false);
                            view.showToast("上传视频失败", 1);
                        }
                    }
                });
    }

    private void uploadVideo(final String strContent) {
        // Uploads the local video file with an .mp4 suffix.
        uploader.upload(".mp4", 0, new OssUploader.UploadRequest(video.path),
                new OssUploader.UploadCallback() {
                    @Override
                    public void onUploadSuccess(String key, PutObjectRequest request,
                                                PutObjectResult result) {
                        needsVideoUpload = false;
                        // The URL is ImageLoader.imageBaseUrl followed by the key the upload
                        // returned.
                        video.video_url = ImageLoader.imageBaseUrl + key;
                        // Continues with the second step on success.
                        uploadCover(strContent);
                    }

                    @Override
                    public void onUploadFailure(PutObjectRequest request, ClientException
                            clientException, ServiceException serviceException) {
                        if (view != null) {
                            view.showProgress(false, "", false);
                            view.showToast("上传视频失败", 1);
                        }
                        // Keeps the next publish starting again at the video.
                        needsVideoUpload = true;
                    }
                });
    }

    private void publishMoment(final String strContent) {
        // The post carries the text, the current user's id, status 1 and the video, which by now
        // holds the uploaded URL and the cover key.
        MomentInfo info = new MomentInfo();
        info.content = strContent;
        info.user_id = AccountManager.getCurrentUser().user_id;
        info.status = 1;
        info.video = video;

        // Drops any earlier request in slot 0 before replacing it, so only one publish request is
        // tracked at a time.
        RxTransformers.unsubscribe(uploadTasks[0]);

        uploadTasks[0] = ApiProvider.getUserApi()
                .publishMoment(info)
                .compose(RxTransformers.threadTransformer())
                .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ item, int code) {
                        // The view is used without a null check, so a result arriving after
                        // reload would fail here.
                        view.showProgress(false, "", false);
                        // A missing body or missing data is treated as a server error.
                        if (item == null || item.data == null) {
                            view.showToast(context.getString(R.string.server_error_msg), 1);
                            return;
                        }
                        // The result is a Boolean: null and false both show the server's message,
                        // and only true shows success and finishes the view.
                        if (item.data.result != null && item.data.result) {
                            view.showToast("发布成功", 0);
                            view.finishView();
                        } else {
                            view.showToast(item.message, 1);
                        }
                    }
                });
    }

    @Override
    public void onVideoSelected(VideoBean video) {
        // Both flags are set again, so a newly picked video is uploaded from the start even if the
        // previous one had finished both uploads.
        this.video = video;
        needsVideoUpload = true;
        needsCoverUpload = true;
    }

}
