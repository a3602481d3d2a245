/*
 * Entry point for the shared Rx helpers: the retry and thread transformers, null-tolerant
 * unsubscription, and RetryHandler, the retryWhen policy with growing delays.
 */
package com.zalleren.shortvideo.util;

import com.teldalin.astraealib.util.Logger;

import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

public class RxTransformers {
	public static <T> rx.Observable.Transformer<T, T> retryTransformer() {
		return RetryTransformer.getInstance();
	}

	public static <T> rx.Observable.Transformer<T, T> threadTransformer() {
		return ThreadTransformer.getInstance();
	}

	public static void unsubscribe(rx.Subscription s) {
		if (s != null && !s.isUnsubscribed()) {
			s.unsubscribe();
		}
	}

	public static void unsubscribeAll(rx.Subscription[] ss) {
		for (rx.Subscription s : ss) {
			if (s != null && !s.isUnsubscribed()) {
				s.unsubscribe();
			}
		}
	}

	public static class RetryHandler implements rx.functions.Func1<rx.Observable<? extends Throwable>, rx.Observable<?>> {
		final int maxRetries = 2;
		/**
		 * Counts retries over the handler's whole lifetime and is never reset, so one instance
		 * allows two retries in total.
		 */
		int retryCount;
		int delayMillis = 100;

		@Override
		public rx.Observable<?> call(rx.Observable<? extends Throwable> observable) {
			return observable.flatMap(RetryErrorMapper.create(this));
		}

		public rx.Observable<?> retry(Throwable ex) {
			rx.Observable<?> ret;
			// A host that cannot be resolved is not retried.
			if (ex instanceof UnknownHostException) {
				ret = rx.Observable.error(ex);
			} else if (++retryCount <= maxRetries) {
				Logger.logErrorForClass(getClass(), "get error, it will try after " + delayMillis + " millisecond, retry count " + retryCount);
				// The delay grows before it is used, so the first retry waits 300 ms, the second
				// waits 900 ms, and a third error propagates.
				delayMillis = delayMillis * 3;
				ret = rx.Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
			} else {
				ret = rx.Observable.error(ex);
			}
			return ret;
		}
	}
}
