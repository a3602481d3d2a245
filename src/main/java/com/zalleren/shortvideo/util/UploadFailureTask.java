/*
 * Wraps a failed upload so its callback can be run later by whatever executes the returned
 * Runnable. create() captures the callback, the put request and both exception kinds. run() passes
 * all of them to onUploadFailure unchanged.
 */
package com.zalleren.shortvideo.util;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

final class UploadFailureTask implements Runnable {

    private final OssUploader.UploadCallback callback;
    private final PutObjectRequest request;
    /**
     * Both exceptions are passed through as given. The callback decides which one describes the
     * failure.
     */
    private final ClientException clientException;
    private final ServiceException serviceException;

    /**
     * Private, so instances come only from create(), which exposes the task as a plain Runnable.
     */
    private UploadFailureTask(OssUploader.UploadCallback callback, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        this.callback = callback;
        this.request = request;
        this.clientException = clientException;
        this.serviceException = serviceException;
    }

    public static Runnable create(OssUploader.UploadCallback callback, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        return new UploadFailureTask(callback, request, clientException, serviceException);
    }

    @Override
    public void run() {
        callback.onUploadFailure(request, clientException, serviceException);
    }
}
