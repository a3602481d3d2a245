/*
 * Clears a memory Clearable and then a disk Clearable through a static entry point, then drops the
 * static instance, so clearAll does nothing until one is set again.
 */
package com.zalleren.shortvideo.model.database;

public class CacheClearer implements Clearable {
    private static CacheClearer instance;
    private Clearable memoryCache;
    private Clearable diskCache;

    public static void clearAll() {
        if (instance != null) {
            instance.clear();
        }
    }

    @Override
    public void clear() {
        memoryCache.clear();
        diskCache.clear();
        instance = null;
    }
}
