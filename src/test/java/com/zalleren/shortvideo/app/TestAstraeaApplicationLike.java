package com.zalleren.shortvideo.app;

import java.io.File;

/**
 * The host's part under Robolectric: a device always sets the native library folder, which
 * Fresco's loader reads; Robolectric leaves it null. Robolectric picks this class by its name.
 */
public class TestAstraeaApplicationLike extends AstraeaApplicationLike {

    @Override
    public void onCreate() {
        File libs = new File(getFilesDir(), "lib");
        libs.mkdirs();
        getApplicationInfo().nativeLibraryDir = libs.getAbsolutePath();
        super.onCreate();
    }
}
