package com.zalleren.shortvideo.ui.usercenter.presenter;

import java.io.File;

/**
 * Flattens a File array for the clear run, the same as ListFilesFlattener.
 */
final class ListFilesFlattenerAlt implements e.c.e_2 {
    private static final ListFilesFlattenerAlt INSTANCE = new ListFilesFlattenerAlt();

    private ListFilesFlattenerAlt() {
    }

    public static e.c.e_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object file) {
        return e.f_2.a((Object[]) (File[]) file);
    }
}
