package com.zalleren.shortvideo.state;

import android.content.Context;

import java.io.File;

/**
 * Folders the app keeps its files in; set once by the application at start.
 */
public final class StoragePaths {

    public enum CategoryType {
        INDUSTRY, CHARACTER
    }

    public static String rootPath;
    public static String ROOT_PATH;
    /** Folder for camera shots, ending with a separator. */
    public static String cameraPath;

    private StoragePaths() {
    }

    public static void init(Context context) {
        // The external cache is null when shared storage is unavailable, and the internal cache is
        // then used.
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        rootPath = base.getAbsolutePath();
        // After init, both names always hold the same path. Both are null before init runs.
        ROOT_PATH = rootPath;
        // Only the path is formed here, and the folder itself is not created.
        cameraPath = rootPath + "/camera/";
    }
}
