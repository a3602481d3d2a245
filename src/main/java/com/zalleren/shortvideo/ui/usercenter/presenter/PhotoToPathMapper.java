package com.zalleren.shortvideo.ui.usercenter.presenter;

import com.zalleren.shortvideo.model.entity.PhotoEntry;

/**
 * Maps a selected PhotoEntry to its file path.
 */
final class PhotoToPathMapper implements e.c.e_2 {
    private static final PhotoToPathMapper INSTANCE = new PhotoToPathMapper();

    private PhotoToPathMapper() {
    }

    public static e.c.e_2 getInstance() {
        return INSTANCE;
    }


    @Override
    public Object a(Object photoEntry) {
        return ((PhotoEntry) photoEntry).path;
    }
}
