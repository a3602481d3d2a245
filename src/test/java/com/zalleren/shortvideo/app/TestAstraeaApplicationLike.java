package com.zalleren.shortvideo.app;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import java.io.File;

/**
 * The host's part under Robolectric: a device always sets the native library folder, which
 * Fresco's loader reads; Robolectric leaves it null. A device also has Fresco's native memory
 * and decoders, which Robolectric can't load: once the app has set Fresco up, it runs again on
 * Java memory, so that pictures show. Robolectric picks this class by its name.
 */
public class TestAstraeaApplicationLike extends AstraeaApplicationLike {

    @Override
    public void onCreate() {
        File libs = new File(getFilesDir(), "lib");
        libs.mkdirs();
        getApplicationInfo().nativeLibraryDir = libs.getAbsolutePath();
        // The folder has to be set before super.onCreate, which sets Fresco up and reads it.
        super.onCreate();
        // Fresco is shut down first so that the second initialize replaces the setup made by
        // super.onCreate.
        Fresco.shutDown();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true).build());
    }
}
