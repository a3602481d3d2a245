package com.zalleren.camera;

import android.os.Environment;

import java.io.File;

/**
 * Where recordings go.
 */
public final class CameraUtils {

    /**
     * Only a holder for static helpers; never instantiated.
     */
    private CameraUtils() {
    }

    /** The folder for recorded clips, ending with a separator. */
    public static String getOutputDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "VideoRecord");
        // The trailing separator lets a file name be appended directly, e.g. dir + "a.mp4". The
        // folder is not created here.
        return dir.getAbsolutePath() + File.separator;
    }
}
