package com.zalleren.shortvideo.ui.usercenter.views;

import com.zalleren.shortvideo.model.entity.PhotoEntry;

/**
 * Stateless shared mapper; each value must be a PhotoEntry and is mapped by access$7300.
 */
final class PhotoEntryMapper implements e.c.e_2 {
    private static final PhotoEntryMapper INSTANCE = new PhotoEntryMapper();

    private PhotoEntryMapper() {
    }

    public static e.c.e_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object value) {
        return ReportActivity.access$7300((PhotoEntry) value);
    }
}
