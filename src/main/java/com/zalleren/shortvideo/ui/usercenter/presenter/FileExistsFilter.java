/*
 * Stateless shared predicate that keeps only files that exist on disk, so missing cache roots add
 * nothing to the size count.
 */
package com.zalleren.shortvideo.ui.usercenter.presenter;

import java.io.File;

import rx.functions.Func1;

final class FileExistsFilter implements Func1 {
    private static final FileExistsFilter INSTANCE = new FileExistsFilter();

    private FileExistsFilter() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object file) {
        return ((File) file).exists();
    }
}
