/*
 * Wraps a FileCache as an RxJava Func1. It casts each emitted object to File, hands it to the
 * cache's mapToCacheFile and returns that result unchanged.
 */
package com.teldalin.astraealib.util;

import rx.functions.Func1;

import java.io.File;

final class CacheFileMapper implements Func1 {
    private final FileCache owner;

    private CacheFileMapper(FileCache owner) {
        this.owner = owner;
    }

    public static Func1 create(FileCache owner) {
        return new CacheFileMapper(owner);
    }

    @Override
    public Object call(Object obj) {
        return owner.mapToCacheFile((File) obj);
    }
}
