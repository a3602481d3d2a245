package com.zalleren.shortvideo.ui.usercenter.views;

import com.zalleren.shortvideo.model.entity.PhotoEntry;

import rx.functions.Func1;

/**
 * Stateless shared mapper; each value must be a PhotoEntry and is mapped to its path.
 */
final class PhotoEntryMapper implements Func1 {
    private static final PhotoEntryMapper INSTANCE = new PhotoEntryMapper();

    private PhotoEntryMapper() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object value) {
        return ((PhotoEntry) value).path;
    }
}
