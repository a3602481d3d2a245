/*
 * Adapts a FileCache to RxJava's Func1 by casting each incoming object to File and returning the
 * cache's checkCacheFile result.
 */
package com.teldalin.astraealib.util;

import rx.functions.Func1;

import java.io.File;

final class CacheFileChecker implements Func1 {
    private final FileCache fc;

    private CacheFileChecker(FileCache fc) {
        this.fc = fc;
    }

    public static Func1 create(FileCache fc) {
        return new CacheFileChecker(fc);
    }

    @Override
    public Object call(Object obj) {
        return fc.checkCacheFile((File) obj);
    }
}
