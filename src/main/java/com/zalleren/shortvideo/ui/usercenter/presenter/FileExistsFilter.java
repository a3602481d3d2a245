package com.zalleren.shortvideo.ui.usercenter.presenter;

import java.io.File;

/**
 * Passes on only paths that exist on disk, so missing folders are skipped.
 */
final class FileExistsFilter implements e.c.e_2 {
    private static final FileExistsFilter INSTANCE = new FileExistsFilter();

    private FileExistsFilter() {
    }

    public static e.c.e_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object file) {
        return ((File) file).exists();
    }
}
