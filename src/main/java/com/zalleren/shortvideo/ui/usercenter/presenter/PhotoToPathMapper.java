/*
 * Stateless mapper that takes the file path from a selected PhotoEntry, so a photo list becomes a
 * path list.
 */
package com.zalleren.shortvideo.ui.usercenter.presenter;

import com.zalleren.shortvideo.model.entity.PhotoEntry;

import rx.functions.Func1;

final class PhotoToPathMapper implements Func1 {
    private static final PhotoToPathMapper INSTANCE = new PhotoToPathMapper();

    private PhotoToPathMapper() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }


    @Override
    public Object call(Object photoEntry) {
        return ((PhotoEntry) photoEntry).path;
    }
}
