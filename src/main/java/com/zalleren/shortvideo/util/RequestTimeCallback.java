/*
 * Callback for login-type responses that forwards each positive requestStartTime to
 * RetrofitClient.setServerTimeOffset; it ignores a null model and a time of zero or below.
 */
package com.zalleren.shortvideo.util;

import com.teldalin.astraealib.callback.ItemCallback;
import com.zalleren.shortvideo.api.RetrofitClient;
import com.zalleren.shortvideo.model.entity.Messages;

/**
 * 请求时间回调
 */
public class RequestTimeCallback<T extends Messages.LoginBaseModel> extends ItemCallback<T> {
	@Override
	public void onResult(T baseModel, int position) {
		if (baseModel != null && baseModel.requestStartTime > 0) {
			RetrofitClient.setServerTimeOffset( baseModel.requestStartTime);//请求开始时间
		}
	}
}
