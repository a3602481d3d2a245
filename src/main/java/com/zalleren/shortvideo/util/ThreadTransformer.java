package com.zalleren.shortvideo.util;

/**
 * 在io线程订阅, 检查是否需要重新登录, 在主线程接收结果
 */
final class ThreadTransformer implements e.f_2.c_2 {
	private static final ThreadTransformer INSTANCE = new ThreadTransformer();

	private ThreadTransformer() {

	}

	public static e.f_2.c_2 getInstance() {
		return INSTANCE;
	}

	@Override
	public Object a(Object o) {
		e.f_2 observable = (e.f_2) o;
		// Subscribes on the io scheduler, runs the login check on each result, and delivers
		// results on the main thread.
		return observable.b(e.g.a_2.e())
				.c(LoginExpiryMapper.getInstance())
				.a(e.a.b.a_2.a());
	}
}
