/*
 * Adapts a RetryHandler so it can flatMap each error into retry(): a timer item makes retryWhen
 * resubscribe, and an error observable ends the stream.
 */
package com.zalleren.shortvideo.util;

/**
 * 把每次请求的异常交给RetryHandler决定是否重试
 */
final class RetryErrorMapper implements rx.functions.Func1 {
	private final RxTransformers.RetryHandler callback;

	private RetryErrorMapper(RxTransformers.RetryHandler callback) {
		this.callback = callback;
	}

	public static rx.functions.Func1 create(RxTransformers.RetryHandler callback) {
		return new RetryErrorMapper(callback);
	}

	@Override
	public Object call(Object o) {
		return callback.retry((Throwable) o);
	}
}
