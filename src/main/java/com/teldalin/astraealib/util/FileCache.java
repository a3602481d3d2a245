package com.teldalin.astraealib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import rx.Observable;

/**
 * Shrinks images before upload: each file is decoded at a reduced size and written as JPEG into
 * the app's cache folder. The level sets how far: 3 keeps the longer side within 1280 pixels at
 * quality 60, lower levels keep more.
 */
public class FileCache {

    private final File cacheDir;
    private List<String> paths;
    private int level = 3;

    private FileCache(Context context) {
        cacheDir = new File(context.getCacheDir(), "compressed");
    }

    public static FileCache with(Context context) {
        return new FileCache(context.getApplicationContext());
    }

    public FileCache load(List<String> paths) {
        this.paths = paths;
        return this;
    }

    public FileCache setLevel(int level) {
        this.level = level;
        return this;
    }

    /** The shrunk files, one for each readable image, in order. */
    @SuppressWarnings("unchecked")
    public Observable<File> asObservable() {
        return Observable.from(paths)
                .map(FileFromPathFunction.getInstance())
                .filter(CacheFileChecker.create(this))
                .map(CacheFileMapper.create(this));
    }

    public Observable<File> toObservable() {
        return asObservable();
    }

    /** Width and height of the image at the path, without decoding it. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    Boolean checkCacheFile(File file) {
        return file.isFile() && file.canRead();
    }

    File mapToCacheFile(File file) {
        int[] size = getImageSize(file.getAbsolutePath());
        int maxSide = level >= 3 ? 1280 : level == 2 ? 1920 : 2560;
        int sample = 1;
        while (Math.max(size[0], size[1]) / sample > maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return file;
        }
        cacheDir.mkdirs();
        File out = new File(cacheDir, System.nanoTime() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, level >= 3 ? 60 : 80, stream);
        } catch (IOException e) {
            return file;
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
