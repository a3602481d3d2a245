package com.zalleren.shortvideo.util;

import com.teldalin.astraealib.util.Logger;

import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

public class RxTransformers {
	public static <T> e.f_2.c_2<T, T> retryTransformer() {
		return RetryTransformer.getInstance();
	}

	public static <T> e.f_2.c_2<T, T> threadTransformer() {
		return ThreadTransformer.getInstance();
	}

	public static void unsubscribe(e.m s) {
		if (s != null && !s.b()) {
			s.a_();
		}
	}

	public static void unsubscribeAll(e.m[] ss) {
		for (e.m s : ss) {
			if (s != null && !s.b()) {
				s.a_();
			}
		}
	}

	/**
	 * A handler holds mutable retry state, so each subscription needs its own instance.
	 */
	public static class RetryHandler implements e.c.e_2<e.f_2<? extends Throwable>, e.f_2<?>> {
		final int maxRetries = 2;
		int retryCount;
		int delayMillis = 100;

		@Override
		public e.f_2<?> a(e.f_2<? extends Throwable> observable) {
			return observable.b(RetryErrorMapper.create(this));
		}

		public e.f_2<?> retry(Throwable ex) {
			e.f_2<?> ret;
			// An unknown host fails at once without retrying.
			if (ex instanceof UnknownHostException) {
				ret = e.f_2.b(ex);
			} else if (++retryCount <= maxRetries) {
				Logger.logErrorForClass(getClass(), "get error, it will try after " + delayMillis + " millisecond, retry count " + retryCount);
				// The delay is multiplied before use, so the waits are 300 ms and then 900 ms for
				// at most 2 retries.
				delayMillis = delayMillis * 3;
				ret = e.f_2.b(delayMillis, TimeUnit.MILLISECONDS);
			} else {
				ret = e.f_2.b(ex);
			}
			return ret;
		}
	}
}
