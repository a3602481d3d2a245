/*
 * Because map comes before observeOn, the login check runs off the main thread; the single shared
 * instance holds no state and serves every stream.
 */
package com.zalleren.shortvideo.util;

/**
 * 在io线程订阅, 检查是否需要重新登录, 在主线程接收结果
 */
final class ThreadTransformer implements rx.Observable.Transformer {
	private static final ThreadTransformer INSTANCE = new ThreadTransformer();

	private ThreadTransformer() {

	}

	public static rx.Observable.Transformer getInstance() {
		return INSTANCE;
	}

	@Override
	public Object call(Object o) {
		rx.Observable observable = (rx.Observable) o;
		return observable.subscribeOn(rx.schedulers.Schedulers.io())
				.map(LoginExpiryMapper.getInstance())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
	}
}
