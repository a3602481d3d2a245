/*
 * Lets the user pick or crop a picture, uploads a crop result as the profile banner and saves the
 * new banner URL to the user record. handleActivityResult routes results by request code: codes
 * 100 and 101 only show an image, while a crop result is uploaded directly, or compressed first
 * when it is larger than 512000 bytes. uploadCover sends the file through the uploader, and on
 * success saveBanner posts an updated copy of the current user. The cached account changes only
 * after the server confirms. reload cancels compression, uploads and the pending update, then
 * drops the view so late failure callbacks skip the UI.
 */
package com.zalleren.shortvideo.ui.usercenter.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.PhotoEntry;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.usercenter.contract.AvatarPickContract;
import com.zalleren.shortvideo.util.OssUploader;
import com.zalleren.shortvideo.util.RxTransformers;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class AvatarPresenter implements AvatarPickContract.AvatarPickView {

    private final Context context;
    /**
     * Single slot holding the pending user-update request, so saveBanner can cancel an earlier one
     * before starting the next.
     */
    private final Subscription[] subscriptions;
    /**
     * Compression run for a large crop result, kept separately so reload can cancel it.
     */
    private Subscription compressSubscription;
    private AvatarPickContract.AvatarPickPresenter view;
    /**
     * File path handed in by the caller; the request-code-100 branch shows the image at this path.
     */
    private String imagePath;
    private final OssUploader uploader;
    /**
     * URL of the banner being saved; the update callback reads it back and clears it when the
     * server rejects the change.
     */
    private String bannerUrl;

    public AvatarPresenter(Context context, AvatarPickContract.AvatarPickPresenter presenter, String path) {
        this.context = context;
        view = presenter;
        imagePath = path;
        uploader = new OssUploader(context);
        subscriptions = new Subscription[1];
        view.attachView(this);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 needs no intent data, because the image is at the path given to the
        // constructor.
        if (requestCode == 100) {
            view.setImageUri(Uri.fromFile(new File(imagePath)));
        } else if (requestCode == 101 && data != null) {
            // Only the single PhotoEntry under this key is shown; this branch uploads nothing.
            PhotoEntry entry = data.getParcelableExtra("image_list");
            view.setImageUri(Uri.fromFile(new File(entry.path)));
        } else if (requestCode == 102 && data != null) {
            // 裁剪
            Uri resultUri = UCrop.getOutput(data);
            // A crop result without a usable file path ends the call silently.
            if (resultUri == null || TextUtils.isEmpty(resultUri.getPath())) {
                return;
            }
            String path = resultUri.getPath();
            File file = new File(path);
            ArrayList<String> images = new ArrayList<>();
            images.add(path);
            if (file.exists()) {
                // Files over 512000 bytes (500 KiB) go through FileCache first, and
                // UploadFileAction then uploads the compressed file it emits.
                if (file.length() > 512000L) {
                    // 图片较大时先压缩再上传
                    compressSubscription = FileCache.with(context)
                            .load(images).setLevel(3)
                            .asObservable()
                            .compose(RxTransformers.<File>threadTransformer())
                            .subscribe(UploadFileAction.of(this));
                } else {
                    uploadCover(new OssUploader.UploadRequest(resultUri.getPath()));
                }
            } else {
                view.showToast("裁剪失败", 0);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // Reached only when no request-code branch above matched, for example code 102
            // arriving with null data.
            view.showToast("裁剪失败", 0);
        }
    }

    /**
     * Package-private so UploadFileAction can call it with the compressed file; the loading
     * indicator stays on until the update request answers or the upload fails.
     */
    void uploadCover(OssUploader.UploadRequest request) {
        view.showLoading(true, "正在上传封面...");
        uploader.upload(".jpg", 0, request, new OssUploader.UploadCallback() {
            @Override
            public void onUploadSuccess(String url, PutObjectRequest request, PutObjectResult result) {
                try {
                    // Success continues into the user update; a failed clone is reported through
                    // the same failure path, with every argument null.
                    saveBanner(url);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    onUploadFailure(null, null, null);
                }
            }

            @Override
            public void onUploadFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // view is null once reload has run, so a late callback must not touch the UI.
                if (view != null) {
                    view.showLoading(false, "");
                    view.showToast("上传失败", 1);
                }
            }
        });
    }

    private void saveBanner(final String url) throws CloneNotSupportedException {
        // Edits a clone, so the account held by AccountManager keeps its old banner unless the
        // server accepts the change.
        final UserInfo user = (UserInfo) AccountManager.getCurrentUser().clone();
        user.banner = url;
        bannerUrl = url;
        // Cancels an update still in flight, so only the newest banner's result is handled.
        RxTransformers.unsubscribe(subscriptions[0]);
        subscriptions[0] = ApiProvider.getUserApi().updateUserInfo(user)
                .compose(RxTransformers.<Messages.BOOL_OBJ>threadTransformer())
                .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ boolObj, int position) {
                        view.showLoading(false, "");
                        // Success needs every link to be non-null and result to be true; a missing
                        // result counts as failure.
                        if (boolObj != null && boolObj.data != null && boolObj.data.result != null && boolObj.data.result) {
                            view.showToast("修改封面成功", 0);
                            view.setImagePath(bannerUrl);
                            // The clone replaces the cached user only here, after the server has
                            // confirmed.
                            AccountManager.updateUser(user);
                        } else {
                            bannerUrl = null;
                            // A null response shows the generic server error; otherwise the
                            // server's own message is shown.
                            view.showToast(boolObj == null ? context.getString(R.string.server_error_msg) : boolObj.message, 1);
                        }
                    }
                });
    }

    @Override
    public void reload() {
        // Cancels the update request, any running compression and uploads, then detaches the view.
        RxTransformers.unsubscribeAll(subscriptions);
        RxTransformers.unsubscribe(compressSubscription);
        uploader.cancelAll();
        view = null;
    }
}
