/*
 * Stateless shared mapping function, identical in effect to AliTokenExtractor; OssUploader uses it
 * when refreshing the token in the background.
 */
package com.zalleren.shortvideo.util;

import com.zalleren.shortvideo.model.entity.AliStsToken;
import com.zalleren.shortvideo.model.entity.Messages;

/**
 * 提取ali token
 */
final class AliTokenMapper implements rx.functions.Func1 {
	private static final AliTokenMapper INSTANCE = new AliTokenMapper();

	private AliTokenMapper() {
	}

	public static rx.functions.Func1 getInstance() {
		return INSTANCE;
	}

	@Override
	public Object call(Object o) {
		// Input of another type throws ClassCastException, which surfaces through map() as an
		// error.
		Messages.ALI_TOKEN_OBJ result = (Messages.ALI_TOKEN_OBJ) o;
		return (AliStsToken) result.data.result;
	}
}
