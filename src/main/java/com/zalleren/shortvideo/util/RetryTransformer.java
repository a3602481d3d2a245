package com.zalleren.shortvideo.util;

/**
 * 服务端请求失败重连续接
 */
final class RetryTransformer implements e.f_2.c_2 {
	private static final RetryTransformer INSTANCE = new RetryTransformer();

	private RetryTransformer() {
	}

	public static e.f_2.c_2 getInstance() {
		return INSTANCE;
	}

	@Override
	public Object a(Object o) {
		e.f_2 observable = (e.f_2) o;
		// Each call gets a new RetryHandler so retry counts are not shared. Threading is applied
		// after retry.
		return observable.d(new RxTransformers.RetryHandler()).a(RxTransformers.threadTransformer());
	}
}
