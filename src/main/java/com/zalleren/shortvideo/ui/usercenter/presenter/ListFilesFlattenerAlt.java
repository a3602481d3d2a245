/*
 * Same array flattening as ListFilesFlattener, used by the cleanup chain, where each emitted array
 * becomes a stream of files to delete.
 */
package com.zalleren.shortvideo.ui.usercenter.presenter;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;

final class ListFilesFlattenerAlt implements Func1 {
    private static final ListFilesFlattenerAlt INSTANCE = new ListFilesFlattenerAlt();

    private ListFilesFlattenerAlt() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object file) {
        return Observable.from((Object[]) (File[]) file);
    }
}
