package com.teldalin.astraealib.util;

import e.c.e_2;

import java.io.File;

/**
 * Forwards each File to the owning FileCache's mapToCacheFile; input must be a File.
 */
final class CacheFileMapper implements e_2 {
    private final FileCache owner;

    private CacheFileMapper(FileCache owner) {
        this.owner = owner;
    }

    public static e_2 create(FileCache owner) {
        return new CacheFileMapper(owner);
    }

    @Override
    public Object a(Object obj) {
        return owner.mapToCacheFile((File) obj);
    }
}
