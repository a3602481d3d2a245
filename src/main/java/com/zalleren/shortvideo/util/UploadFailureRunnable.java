/*
 * OssUploader posts this on its main handler when no token could be fetched; it reports the
 * failure with a null request and a null service exception, so callbacks must accept those nulls.
 */
package com.zalleren.shortvideo.util;

import com.alibaba.sdk.android.oss.ClientException;

/**
 * 获取token失败
 */
final class UploadFailureRunnable implements Runnable {
	private final OssUploader.UploadCallback callback;

	private UploadFailureRunnable(OssUploader.UploadCallback fragment) {
		this.callback = fragment;
	}

	public static Runnable create(OssUploader.UploadCallback fragment) {
		return new UploadFailureRunnable(fragment);
	}

	@Override
	public void run() {
		callback.onUploadFailure(null, new ClientException("获取token失败"), null);
	}
}
