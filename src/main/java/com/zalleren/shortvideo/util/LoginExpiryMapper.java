/*
 * Passes every stream item through unchanged. When the item is a Messages.BaseModel with code
 * -10000, it first launches AlertActivity as a new task with the server's message, so a re-login
 * prompt appears over whatever screen is showing. ThreadTransformer applies it before switching to
 * the main thread.
 */
package com.zalleren.shortvideo.util;

import android.app.PendingIntent;
import android.content.Intent;

import com.zalleren.shortvideo.app.AstraeaApplicationLike;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.ui.usercenter.views.AlertActivity;

/**
 * 检查返回的结果是否需要重新登录
 */
final class LoginExpiryMapper implements rx.functions.Func1 {
	private static final LoginExpiryMapper INSTANCE = new LoginExpiryMapper();

	private LoginExpiryMapper() {
	}

	public static rx.functions.Func1 getInstance() {
		return INSTANCE;
	}

	@Override
	public Object call(Object o) {
		if (o != null //结果不为空
				&& o instanceof Messages.BaseModel //结果是Messages中定义的Model
				&& ((Messages.BaseModel) o).code == -10000//结果为需要重登录状态码
				) {
			// 需要重登录，打开提示页面
			Intent loginIntent = new Intent(AstraeaApplicationLike.getAppContext(), AlertActivity.class);
			loginIntent.putExtra("page_id", 5);
			//提示文字
			loginIntent.putExtra("description", ((Messages.BaseModel) o).message);
			loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//不在同一个task
			loginIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);//已存在则移到前台
			PendingIntent pendingLoginIntent = PendingIntent.getActivity(AstraeaApplicationLike.getAppContext(), 0, loginIntent, PendingIntent.FLAG_ONE_SHOT);//只能使用一次
			try {
				// A send failure is only logged, and the item still goes downstream.
				pendingLoginIntent.send(AstraeaApplicationLike.getAppContext(), 0, loginIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return o;
	}
}
