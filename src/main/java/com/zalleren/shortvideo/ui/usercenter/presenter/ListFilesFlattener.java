package com.zalleren.shortvideo.ui.usercenter.presenter;

import java.io.File;

/**
 * Turns one File array into a stream of its items, one per file.
 */
final class ListFilesFlattener implements e.c.e_2 {
    private static final ListFilesFlattener INSTANCE = new ListFilesFlattener();

    private ListFilesFlattener() {
    }

    public static e.c.e_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object o) {
        return e.f_2.a((Object[]) (File[]) o);
    }
}
