/*
 * Shared raw Func1 that unwraps an ALI_TOKEN_OBJ response to its data.result; any other input
 * fails the cast, and a null data throws.
 */
package com.zalleren.shortvideo.app;

import com.zalleren.shortvideo.model.entity.Messages;

import rx.functions.Func1;

final class TokenMapper implements Func1 {
    private static final TokenMapper instance = new TokenMapper();

    private TokenMapper() {

    }

    public static Func1 getInstance() {
        return instance;
    }

    @Override
    public Object call(Object o) {
        return ((Messages.ALI_TOKEN_OBJ) o).data.result;
    }
}
