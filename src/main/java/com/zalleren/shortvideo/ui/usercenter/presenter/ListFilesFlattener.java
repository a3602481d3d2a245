/*
 * Stateless shared function that turns one File array into an Observable emitting its elements, so
 * flatMap yields individual files.
 */
package com.zalleren.shortvideo.ui.usercenter.presenter;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;

final class ListFilesFlattener implements Func1 {
    private static final ListFilesFlattener INSTANCE = new ListFilesFlattener();

    private ListFilesFlattener() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) {
        return Observable.from((Object[]) (File[]) o);
    }
}
