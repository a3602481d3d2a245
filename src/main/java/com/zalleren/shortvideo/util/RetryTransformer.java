/*
 * Adds retries and then ThreadTransformer's thread switching to an observable; each compose gets a
 * new RetryHandler, so retry counts are not shared between streams.
 */
package com.zalleren.shortvideo.util;

/**
 * 服务端请求失败重连续接
 */
final class RetryTransformer implements rx.Observable.Transformer {
	private static final RetryTransformer INSTANCE = new RetryTransformer();

	private RetryTransformer() {
	}

	public static rx.Observable.Transformer getInstance() {
		return INSTANCE;
	}

	@Override
	public Object call(Object o) {
		rx.Observable observable = (rx.Observable) o;
		return observable.retryWhen(new RxTransformers.RetryHandler()).compose(RxTransformers.threadTransformer());
	}
}
