package com.zalleren.shortvideo.app;

import com.zalleren.shortvideo.model.entity.Messages;

import e.c.e_2;

final class TokenMapper implements e_2 {
    private static final TokenMapper instance = new TokenMapper();

    private TokenMapper() {

    }

    public static e_2 getInstance() {
        return instance;
    }

    /**
     * Unwraps the token response to its inner result object; a response without data throws here.
     */
    @Override
    public Object a(Object o) {
        return ((Messages.ALI_TOKEN_OBJ) o).data.result;
    }
}
