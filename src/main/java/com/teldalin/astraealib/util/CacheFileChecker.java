package com.teldalin.astraealib.util;

import e.c.e_2;

import java.io.File;

/**
 * Delegates each File to FileCache.checkCacheFile and returns its result unchanged.
 */
final class CacheFileChecker implements e_2 {
    private final FileCache fc;

    private CacheFileChecker(FileCache fc) {
        this.fc = fc;
    }

    public static e_2 create(FileCache fc) {
        return new CacheFileChecker(fc);
    }

    @Override
    public Object a(Object obj) {
        return fc.checkCacheFile((File) obj);
    }
}
