/*
 * Stateless shared mapping function that unwraps the STS token from a token response; OssUploader
 * uses it in its fetch-then-upload path.
 */
package com.zalleren.shortvideo.util;

import com.zalleren.shortvideo.model.entity.AliStsToken;
import com.zalleren.shortvideo.model.entity.Messages;

/**
 * 提取出服务端返回的阿里token
 */
final class AliTokenExtractor implements rx.functions.Func1 {
	private static final AliTokenExtractor INSTANCE = new AliTokenExtractor();

	private AliTokenExtractor() {
	}

	public static rx.functions.Func1 getInstance() {
		return INSTANCE;
	}

	@Override
	public Object call(Object o) {
		// Any other input type throws ClassCastException, which map() passes on as a stream error.
		Messages.ALI_TOKEN_OBJ result = (Messages.ALI_TOKEN_OBJ) o;
		return (AliStsToken) result.data.result;
	}
}
