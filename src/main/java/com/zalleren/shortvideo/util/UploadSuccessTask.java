/*
 * Defers an upload success callback. create() captures the callback, the object key, the put
 * request and its result, and run() passes them to onUploadSuccess when the Runnable is executed.
 * It handles the success path the same way UploadFailureTask handles failures.
 */
package com.zalleren.shortvideo.util;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

final class UploadSuccessTask implements Runnable {

    private final OssUploader.UploadCallback callback;
    private final String key;
    private final PutObjectRequest request;
    private final PutObjectResult result;

    /**
     * Reachable only through create(), which returns the task as a plain Runnable.
     */
    private UploadSuccessTask(OssUploader.UploadCallback callback, String key, PutObjectRequest request, PutObjectResult result) {
        this.callback = callback;
        this.key = key;
        this.request = request;
        this.result = result;
    }

    public static Runnable create(OssUploader.UploadCallback callback, String key, PutObjectRequest request, PutObjectResult result) {
        return new UploadSuccessTask(callback, key, request, result);
    }

    @Override
    public void run() {
        callback.onUploadSuccess(key, request, result);
    }
}
