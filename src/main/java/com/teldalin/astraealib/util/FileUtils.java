/*
 * Static helpers for reading and writing small text files in the app's private files directory,
 * and for draining a stream into bytes or a String. It also picks storage locations, checking
 * whether external storage is mounted before falling back to the app cache. Other helpers decide
 * whether a file or path holds usable content, and delete single files, directory trees, or
 * top-level files whose names match. None of the methods throws on a missing file; most report
 * failure by returning null or false, or by doing nothing.
 */
package com.teldalin.astraealib.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public abstract class FileUtils {
    public static String readInternalFile(Context context, String filename) {
        String str = null;
        try {
            // Returns null when the file is absent or when any exception occurs, so callers cannot
            // tell "missing" apart from "unreadable".
            File file = new File(context.getFilesDir().getAbsolutePath() + "/" + filename);
            if (file.exists()) {
                str = readStreamAsString(new FileInputStream(file));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static void writeInternalFile(Context context, String filename, String message) {
        File file = new File(context.getFilesDir().getAbsolutePath() + "/" + filename);
        try {
            // If nothing exists at the path, mkdirs creates the path itself as a directory,
            // including its parents. The delete then removes that empty leaf, leaving only the
            // parents, so the stream can create the file. An existing old file is simply deleted
            // before rewriting.
            file.mkdirs();
            file.delete();
            FileOutputStream outStream = new FileOutputStream(file);
            // getBytes uses the platform default charset, matching the String constructor used
            // when reading back.
            outStream.write(message.getBytes());
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String readStreamAsString(InputStream in) throws IOException {
        return new String(readStreamAsBytes(in));
    }

    public static byte[] readStreamAsBytes(InputStream in) throws IOException {
        // The buffer size is whatever available() reports at call time, and a single read fills
        // it. The stream is closed here, so callers must not reuse it.
        byte[] buffer = new byte[in.available()];
        in.read(buffer, 0, buffer.length);
        in.close();
        return buffer;
    }

    public static File createImageFile(Context context) {
        File ret;
        // Each call yields a fresh random ".jpg" name. It goes in the public Pictures folder when
        // external storage is mounted, otherwise in the app cache directory. The file itself is
        // not created.
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            File path = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
            ret = new File(path, UUID.randomUUID().toString() + ".jpg");
        } else {
            ret = new File(context.getCacheDir(), UUID.randomUUID().toString() + ".jpg");
        }
        return ret;
    }

    public static boolean isFileUsable(File file) {
        // A directory counts as usable whatever it contains. A regular file must be readable and
        // non-empty, so a zero-length file returns false.
        return file != null && file.exists() && file.canRead()
                && (file.isDirectory() || (file.isFile() && file.length() > 0));
    }

    public static boolean isPathUsable(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        // This is the same test as isFileUsable. For example, a readable 0-byte file fails it and
        // is deleted in the else branch.
        if (file.exists() && file.canRead()
                && (file.isDirectory() || (file.isFile() && file.length() > 0))) {
            return true;
        } else {
            // an unusable file at this path is removed
            file.delete();
            return false;
        }
    }

    public static String getMediaDirectory(Context context) {
        File file;
        if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } else {
            file = context.getExternalCacheDir();
            if (file == null) {
                file = context.getCacheDir();
            }
        }

        // When DeviceInfo.isZte() is true and the chosen folder does not exist, "/sdcard/" in its
        // path is swapped. For example, "/sdcard/DCIM" becomes "/sdcard-ext/DCIM/lailiao/". Every
        // branch returns a path ending in "/lailiao/".
        if (DeviceInfo.isZte()) {
            if (file.exists()) {
                return file + "/lailiao/";
            } else {
                // fall back to the external card mount point
                return file.getPath().replace("/sdcard/", "/sdcard-ext/") + "/lailiao/";
            }
        } else {
            return file + "/lailiao/";
        }
    }

    public static boolean deleteFileIfNotDirectory(File file) {
        if (file != null && file.exists() && !file.isDirectory()) {
            // Returns the delete result. Null input, a missing file or a directory all give false
            // without touching anything.
            return file.delete();
        }
        return false;
    }

    public static void deleteRecursively(File file) {
        if (file != null && file.exists() && file.isDirectory()) {
            // Children are emptied depth-first, so each subdirectory is empty by the time its own
            // delete runs.
            for (File child : file.listFiles()) {
                if (child.isDirectory()) {
                    deleteRecursively(child);
                }
                child.delete();
            }

            file.delete();
        }
    }

    public static void deleteTempAndTsFiles(String path) {
        if (path != null && path.length() > 0) {
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                for (File child : file.listFiles()) {
                    // Only direct children that are regular files are checked. The match is by
                    // substring anywhere in the name, so "a.ts.bak" or "mytemplate" also qualify.
                    if (!child.isDirectory() && (child.getName().contains(".ts") || child.getName().contains("temp"))) {
                        child.delete();
                    }
                }
            }
        }
    }

    public static void deleteTsFiles(String path) {
        if (path != null && path.length() > 0) {
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                for (File child : file.listFiles()) {
                    // Subdirectories are skipped rather than searched, so .ts files nested deeper
                    // stay.
                    if (!child.isDirectory() && child.getName().contains(".ts")) {
                        child.delete();
                    }
                }
            }
        }
    }

    public static void deleteDirectoryContents(String path) {
        if (path != null && path.length() > 0) {
            File file = new File(path);
            // deleteRecursively also removes the directory at the path, not only what it contains.
            deleteRecursively(file);
        }
    }

    public static boolean deleteFileAtPath(String path) {
        if (path != null && path.length() > 0) {
            // A directory at the path is left in place and reported as false.
            return deleteFileIfNotDirectory(new File(path));
        }
        return false;
    }
}
