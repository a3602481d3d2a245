/*
 * Uploads files or byte arrays to Alibaba Cloud OSS with short-lived STS credentials. The token is
 * loaded from the internal file img_token.json at construction and refreshed from the server when
 * missing or expired. upload() either uses the token directly or fetches a new one first, writing
 * it back to the same file. Results reach the UploadCallback through mainHandler, so they run on
 * the thread that created the uploader. cancelAll() drops pending token requests and cancels
 * unfinished uploads.
 */
package com.zalleren.shortvideo.util;

import android.content.Context;
import android.os.Handler;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.CryptoUtil;
import com.teldalin.astraealib.util.FileUtils;
import com.teldalin.astraealib.util.JsonUtils;
import com.teldalin.astraealib.util.TimeUtils;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.AliStsToken;

import java.util.ArrayList;
import java.util.List;

public class OssUploader {
	private OSS oss;
	/** 阿里云STS token */
	AliStsToken stsToken;
	Context context;
	/**
	 * Created with the no-argument Handler constructor, so it is bound to the constructing
	 * thread's Looper, and that thread must have one.
	 */
	final Handler mainHandler;
	private final rx.subscriptions.CompositeSubscription subscriptions;
	private final List<OSSAsyncTask<PutObjectResult>> uploadTasks;

	public OssUploader(Context ctx) {
		this.context = ctx.getApplicationContext();
		this.subscriptions = new rx.subscriptions.CompositeSubscription();
		// An exception here is only logged; if it comes before stsToken is set, the field stays
		// null and upload() will fetch a token itself.
		try {
			//获取本地保存的阿里云STS token
			stsToken = JsonUtils.fromJson(FileUtils.readInternalFile(ctx, "img_token.json"), AliStsToken.class);
			// expire_time is compared with System.currentTimeMillis, so it is in epoch
			// milliseconds. The refresh is asynchronous, so an upload issued before it completes
			// still sees the old state and fetches its own token.
			if (stsToken == null || System.currentTimeMillis() >= stsToken.expire_time) {
				refreshToken(new ItemCallback<AliStsToken>() {
					@Override
					public void onResult(AliStsToken aliStsToken, int position) {
						if (aliStsToken != null) {
							stsToken = aliStsToken;
							FileUtils.writeInternalFile(context, "img_token.json", JsonUtils.toJson(aliStsToken));
						}
					}
				});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		uploadTasks = new ArrayList<>();
		mainHandler = new Handler();
	}

	/**
	 * 上传文件, token无效时先获取token
	 *
	 * @param fileExtension 文件扩展
	 * @param batchPosition 序号, 用于生成文件名
	 * @param param         文件名/byte[]
	 * @param cb            回调接口
	 */
	public void upload(String fileExtension, int batchPosition, UploadRequest param, UploadCallback cb) {
		if (stsToken == null || System.currentTimeMillis() >= stsToken.expire_time) {
			fetchTokenAndUpload(fileExtension, batchPosition, param, cb);
		} else {
			uploadWithToken(fileExtension, batchPosition, param, cb);
		}
	}

	/**
	 * 从服务端获取阿里云STS token后上传
	 *
	 * @param param         文件名/byte[]
	 */
	private void fetchTokenAndUpload(String fileExtension, int batchPosition, UploadRequest param, UploadCallback cb) {
		// retryTransformer adds the retries and delivers onResult on the main thread; a null token
		// ends in a failure callback instead of an upload.
		rx.Subscription subsription = ApiProvider.getUserApi().getAliToken()
				.compose(RxTransformers.retryTransformer())
				.map(AliTokenExtractor.getInstance())
				.subscribe(new ItemCallback<AliStsToken>() {
					@Override
					public void onResult(AliStsToken token, int code) {
						if (token != null) {
							stsToken = token;
							FileUtils.writeInternalFile(context, "img_token.json", JsonUtils.toJson(token));
							uploadWithToken(fileExtension, batchPosition, param, cb);
						} else {
							mainHandler.post(UploadFailureRunnable.create(cb));
						}
					}
				});
		subscriptions.add(subsription);//保存订阅, 以便取消
	}

	/**
	 * 从服务端获取并刷新token
	 */
	private void refreshToken(ItemCallback<AliStsToken> cb) {
		rx.Subscription subscription = ApiProvider.getUserApi().getAliToken()
				.compose(RxTransformers.retryTransformer())
				.map(AliTokenMapper.getInstance())
				.subscribe(cb);
		subscriptions.add(subscription);
	}

	/**
	 * 用当前token上传
	 * @param param         文件名/byte[]
	 * @param cb            回调接口
	 */
	final void uploadWithToken(final String fileExtension, int batchPosition, UploadRequest param, final UploadCallback cb) {
		AliStsToken token = stsToken;
		OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(token.access_key_id, token.access_key_secret, token.token);
		oss = new OSSClient(context, token.endpoint, credentialProvider);

		//用于生成文件名的原始串
		final String ossCode = AccountManager.getCurrentUser().user_id + System.currentTimeMillis() + "0" + batchPosition;
		//建立OSS存储路径
		final String key = (".mp4".equals(fileExtension) ? "video/" : //视频文件
				(".mp3".equals(fileExtension) ? "audio/" : //音频文件
						"image/")) + TimeUtils.formatDate(System.currentTimeMillis() / 1000L, "yyyyMM/dd")
				+ "/" + CryptoUtil.md5String(ossCode) + fileExtension;//类型目录+日期+/+哈希后的文件名+文件格式
		//按文件名或字节数组创建上传请求
		PutObjectRequest putObject = param.bytes == null ? new PutObjectRequest(token.bucket, key, param.fileName) : new PutObjectRequest(token.bucket, key, param.bytes);
		//保存异步的任务的集合
		uploadTasks.add(oss.asyncPutObject(putObject, new OSSCompletedCallback() {
			@Override
			public void onFailure(OSSRequest req, ClientException ce, ServiceException se) {
				notifyFailure((PutObjectRequest) req, ce, se);
			}

			@Override
			public void onSuccess(OSSRequest req, OSSResult res) {
				notifySuccess((PutObjectRequest) req, (PutObjectResult) res);
			}

			public void notifySuccess(PutObjectRequest req, PutObjectResult res) {
				// Both outcomes are posted to mainHandler, so cb runs on the thread that created
				// the uploader.
				mainHandler.post(UploadSuccessTask.create(cb, key, req, res));//上传任务成功
			}

			public void notifyFailure(PutObjectRequest req, ClientException ce, ServiceException se) {
				if (ce != null) {
					ce.printStackTrace();
				}
				if (se != null) {
					se.printStackTrace();
				}
				mainHandler.post(UploadFailureTask.create(cb, req, ce, se));
			}
		}));
	}

	public void cancelAll() {
		// clear() unsubscribes the held token requests but leaves the composite usable for later
		// uploads.
		subscriptions.clear();
		for (OSSAsyncTask<PutObjectResult> task : uploadTasks) {
			if (!task.isCompleted()) {
				task.cancel();
			}
		}
		uploadTasks.clear();
	}

	public interface UploadCallback {
		void onUploadSuccess(String key, PutObjectRequest req, PutObjectResult res);

		void onUploadFailure(PutObjectRequest req, ClientException ce, ServiceException se);
	}

	/**
	 * The constructor sets only fileName; the caller assigns bytes when uploading from memory.
	 */
	public static class UploadRequest {
		/** 文件名 */
		public String fileName;
		public byte[] bytes;

		public UploadRequest(String fileName) {
			this.fileName = fileName;
		}
	}
}
