/*
 * Uploads the photos chosen for a post and an optional voice note, then sends the post with the
 * uploaded image urls and audio key. publish loads the selected paths through FileCache and
 * uploads each emitted file with a rising index. When uploadedImages matches the number of
 * selected paths, it moves on to the audio. An audio failure sets audioRetry, so the next publish
 * uploads only the audio. Progress lives in uploadIndex, uploadedImages and audioRetry, which
 * clearUploads resets after a new pick, a server reply or a cancel.
 */
package com.zalleren.shortvideo.ui.publish.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.FileCache;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.AudioBean;
import com.zalleren.shortvideo.model.entity.ImageBean;
import com.zalleren.shortvideo.model.entity.ImageInfo;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.MomentInfo;
import com.zalleren.shortvideo.model.entity.PhotoEntry;
import com.zalleren.shortvideo.state.StoragePaths;
import com.zalleren.shortvideo.ui.publish.contract.RecordContract;
import com.zalleren.shortvideo.util.OssUploader;
import com.zalleren.shortvideo.util.RxTransformers;

import rx.Observable;
import rx.Subscription;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublishPresenter implements RecordContract.Presenter {
    private final Context context;
    RecordContract.View view;
    /**
     * Index passed to the uploader for the next image; it rises by one per image and returns to 0
     * on failure or reset.
     */
    int uploadIndex;
    final OssUploader uploader;
    /**
     * Paths of the selected photos; its size is how many image uploads must succeed before the
     * audio step.
     */
    List<String> uploadNames;
    /**
     * Filled in the order uploads succeed, which can differ from the selection order.
     */
    final List<ImageInfo> uploadedImages = new ArrayList<>();

    /**
     * Slot 0 holds the image load and slot 1 the publish request.
     */
    private final Subscription[] uploadTasks;
    /**
     * True after the voice note upload failed, so the next publish skips the images already
     * uploaded.
     */
    private boolean audioRetry;
    /**
     * Taken from view.getMaxCount when publishing starts; a value of 2 also sets a price.
     */
    private int status;
    private ArrayList<PhotoEntry> selectedPhotos = new ArrayList<>();

    public PublishPresenter(Context context, RecordContract.View view) {
        this.view = view;
        this.context = context;
        uploader = new OssUploader(context);
        view.setPresenter(this);
        uploadTasks = new Subscription[2];
    }

    @Override
    public void reload() {
        // Upload callbacks check view for null before using it; the uploader and both subscription
        // slots are cancelled too.
        view = null;
        uploader.cancelAll();
        for (Subscription subscription : uploadTasks) {
            RxTransformers.unsubscribe(subscription);
        }
    }

    @Override
    public ArrayList<PhotoEntry> getSelectedPhotos() {
        return selectedPhotos;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The new list replaces the selection and earlier uploads are cleared, so a later publish
        // starts from the first image.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            selectedPhotos = data.getParcelableArrayListExtra("image_list");
            clearUploads();

            view.showPhotos(selectedPhotos);
        }
    }

    @Override
    public void publish(final String content) {
        // An empty selection stops publishing with a toast, even when a voice note exists.
        if (selectedPhotos.size() == 0) {
            view.showToast(context.getString(R.string.must_upload_pic), 1);
        } else {
            status = view.getMaxCount();
            view.showLoading(true,"正在上传...");
            // After a failed audio upload the images are already in uploadedImages, so only the
            // audio is retried.
            if (audioRetry) {
                uploadAudio(content);
            } else {
                // Observable.from over a list with no scheduler emits synchronously, so
                // uploadNames is set before FileCache.load reads it below.
                Observable.from(selectedPhotos)
                        .map(p -> p.path)
                        .toList()
                        .subscribe(names ->{
                            uploadNames = names;
                            } , Throwable::printStackTrace);
                // Any earlier image load is cancelled before a new one takes the slot; a load
                // error ends in resetUploadState.
                RxTransformers.unsubscribe(uploadTasks[0]);
                uploadTasks[0] = FileCache.with(context)
                        .load(uploadNames)
                        .setLevel(3)
                        .asObservable()
                        .compose(RxTransformers.retryTransformer())
                        .subscribe(file -> uploadImage(content, file), throwable -> resetUploadState(throwable));
            }
        }
    }

    void uploadImage(final String content, final File file) {
        String path = file.getAbsolutePath();
        // The suffix keeps the dot, so /a/b.jpg gives .jpg; a path with no dot makes substring
        // throw.
        String suffix = path.substring(path.lastIndexOf("."));
        // uploadIndex is read and then incremented, so files get 0, 1, 2 in emission order.
        uploader.upload(suffix, uploadIndex++, new OssUploader.UploadRequest(path), new OssUploader.UploadCallback() {
            @Override
            public void onUploadFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                if (view != null) {
                    view.showLoading(false,"");
                    view.showToast("上传图片失败", 1);
                }

                // One failed image stops the rest: the load and all uploads are cancelled and
                // progress resets, so the next publish starts over.
                RxTransformers.unsubscribe(uploadTasks[0]);
                uploader.cancelAll();
                uploadIndex = 0;
                uploadedImages.clear();
                // Only files under that cache directory are deleted, so gallery originals stay.
                if (file.getAbsolutePath().contains("org.sample.clips/cache/luban_disk_cache/")) {
                    file.delete();
                }
            }

            @Override
            public void onUploadSuccess(String url, PutObjectRequest request, PutObjectResult result) {
                // Width and height are read from the local file before it may be deleted below.
                int[] size = FileCache.getImageSize(file.getAbsolutePath());
                uploadedImages.add(new ImageInfo(size[0], size[1], url));

                // The audio step starts only when every selected path has an upload; with three
                // photos, the third success triggers it.
                if (uploadedImages.size() == uploadNames.size()) {
                    uploadAudio(content);
                }

                if (file.getAbsolutePath().contains("org.sample.clips/cache/luban_disk_cache/")) {
                    file.delete();
                }
            }
        });
    }

    /** Forgets the uploads so far: the next publish uploads every image and the voice note again. */
    private void clearUploads() {
        audioRetry = false;
        uploadIndex = 0;
        uploadedImages.clear();
    }

    void resetUploadState(Throwable throwable) {
        view.showLoading(false,"");
        view.showToast("上传图片失败", 1);
        uploadIndex = 0;
        uploadedImages.clear();
    }

    private void uploadAudio(final String content) {
        AudioBean audioBean = view.getAudio();
        // No note, an empty path or a missing file means the post goes out without audio.
        if (audioBean == null || TextUtils.isEmpty(audioBean.audio_url) || !new File(audioBean.audio_url).exists()) {
            publishMoment(content, null);
            return;
        }
        final File audioFile = new File(audioBean.audio_url);

        // The note always uses index 0 and the .mp3 suffix.
        uploader.upload(".mp3", 0, new OssUploader.UploadRequest(audioBean.audio_url), new OssUploader.UploadCallback() {
            @Override
            public void onUploadSuccess(String objectKey, PutObjectRequest request, PutObjectResult result) {
                audioRetry = false;
                // The key's folder part becomes a folder under StoragePaths.ROOT_PATH and its last
                // segment the file name, so key a/b/c.mp3 moves the note to ROOT_PATH/a/b/c.mp3.
                final File toFile = new File(StoragePaths.ROOT_PATH, objectKey.substring(0, objectKey.lastIndexOf("/")));
                toFile.mkdirs();
                final File audioFile1 = new File(toFile, objectKey.substring(objectKey.lastIndexOf("/") + 1));

                audioFile.renameTo(audioFile1);
                audioFile.delete();

                // The view's note now points at the moved file, so a publish that is refused and
                // tried again uploads it again; the moment carries the uploaded key.
                audioBean.audio_url = audioFile1.getAbsolutePath();
                publishMoment(content, new AudioBean(audioBean.duration, objectKey));
            }

            @Override
            public void onUploadFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                if (view != null) {
                    view.showLoading(false,"");
                    view.showToast("上传录音失败", 1);
                }
                // Images stay in uploadedImages, so the next publish goes straight to uploadAudio.
                audioRetry = true;
            }
        });
    }

    private void publishMoment(String content, AudioBean audioBean) {
        final MomentInfo momentInfo = new MomentInfo();
        ImageBean images = new ImageBean();
        // Image urls are sent in the order their uploads succeeded.
        images.big = uploadedImages;
        momentInfo.images = images;
        momentInfo.audio = audioBean;
        momentInfo.content = content;
        momentInfo.user_id = AccountManager.getCurrentUser().user_id;
        // Status 2 is priced by image count, so three images give 30.
        if (status == 2) {
            momentInfo.price = uploadedImages.size() * 10;
        }
        momentInfo.status = status;

        // Cancels an earlier publish request still pending before sending this one.
        RxTransformers.unsubscribe(uploadTasks[1]);
        uploadTasks[1] = ApiProvider.getUserApi().publishMoment(momentInfo)
                .compose(RxTransformers.threadTransformer())
                .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ resp, int code) {
                        view.showLoading(false,"");
                        if (resp == null || resp.data == null) {
                            view.showToast(context.getString(R.string.server_error_msg), 1);
                        } else {
                            // Only an explicit true counts as success; the local moment count
                            // rises and the view closes.
                            if (resp.data.result != null && resp.data.result) {
                                AccountManager.getCurrentUser().moments += 1;
                                // Users with role_id 0 or below get the longer message.
                                view.showToast(AccountManager.getCurrentUser().role_id <= 0 ? "发布成功！未认证用户请到个人主页查看" :
                                        "发布成功", 0);
                                view.finishView();
                            }else {
                                view.showToast(resp.message, 1);
                            }
                        }
                        // Progress resets after any reply, so a refused post uploads every image
                        // and the note again on retry.
                        clearUploads();
                    }
                });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancels both slots and the uploader's pending uploads and resets progress, so a later
        // publish starts over.
        for (Subscription subscription : uploadTasks) {
            RxTransformers.unsubscribe(subscription);
        }
        RxTransformers.unsubscribe(uploadTasks[0]);
        clearUploads();
        uploader.cancelAll();
    }
}
