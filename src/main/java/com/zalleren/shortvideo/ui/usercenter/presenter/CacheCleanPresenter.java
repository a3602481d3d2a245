/*
 * Reports how much space three cache locations take up and clears them. showLoading counts the
 * bytes under the app root path, the context cache directory and the media directory, using an Rx
 * chain built from this package's helper classes, and hands a formatted total to
 * view.queryAccount. hideLoading clears Fresco's memory caches, then deletes files; it reports "0
 * KB" when done, or recounts after an error. Subscriptions sit in an array, so each operation
 * cancels its own earlier run and reload cancels all of them.
 */
package com.zalleren.shortvideo.ui.usercenter.presenter;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.teldalin.astraealib.util.FileUtils;
import com.zalleren.shortvideo.state.StoragePaths;
import com.zalleren.shortvideo.ui.usercenter.contract.AccountContract;
import com.zalleren.shortvideo.util.RxTransformers;

import java.io.File;
import java.text.DecimalFormat;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class CacheCleanPresenter implements AccountContract.AccountView {
    private final Context context;
    /**
     * Slot 0 holds the size count and slot 2 the cleanup.
     */
    private final Subscription[] subscriptions;
    private boolean firstLoad;
    /**
     * Package-private so CacheSizeAction can report through it.
     */
    AccountContract.AccountPresenter view;

    public CacheCleanPresenter(Context context, AccountContract.AccountPresenter presenter) {
        this.firstLoad = true;
        view = presenter;
        this.context = context;
        view.attachView(this);
        subscriptions = new Subscription[5];
    }

    @Override
    public void reload() {
        RxTransformers.unsubscribeAll(subscriptions);
        view = null;
    }

    @Override
    public void showLoading() {
        // 统计缓存目录大小
        RxTransformers.unsubscribe(subscriptions[0]);
        File media = new File(FileUtils.getMediaDirectory(context.getApplicationContext()));
        File appCache = new File(StoragePaths.rootPath);
        File cache = context.getCacheDir();
        // Emits one array of three roots, then flattens it into single files.
        subscriptions[0] = Observable.just(new File[]{appCache, cache, media})
                .flatMap(ListFilesFlattener.getInstance())
                .filter(FileExistsFilter.getInstance())
                .map(CacheSizeMapper.of(this))
                .reduce(LongSumFunc.getInstance())
                .compose(RxTransformers.<Long>threadTransformer())
                .subscribe(CacheSizeAction.of(this), PrintStackTraceAction.getInstance());
    }

    @Override
    public void hideLoading() {
        view.setLoading(true, "正在清理缓存，请稍候...");
        Fresco.getImagePipeline().clearMemoryCaches();
        RxTransformers.unsubscribe(subscriptions[2]);
        File media = new File(FileUtils.getMediaDirectory(context.getApplicationContext()));
        File appCache = new File(StoragePaths.rootPath);
        File cache = context.getCacheDir();
        // The cache directory itself is kept and only its entries are removed, while the app root
        // and media directories are deleted whole.
        subscriptions[2] = Observable.just(cache.listFiles(),
                new File[]{appCache, media})
                .flatMap(ListFilesFlattenerAlt.getInstance())
                .doOnNext(DeleteFileAction.of(this))
                .compose(RxTransformers.<File>threadTransformer())
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onCompleted() {
                        view.setLoading(false, "");
                        view.showMessage("清理完毕", 0);
                        view.queryAccount("0 KB");
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.setLoading(false, "");
                        view.showMessage("清理时发生异常，请重试", 1);
                        // Recounts after a failed cleanup so the shown size matches what is left.
                        showLoading();
                    }

                    @Override
                    public void onNext(File file) {

                    }
                });
    }

    /**
     * Sums file lengths below targetFile recursively; a plain file, a missing path or an
     * unreadable directory yields 0 because listFiles returns null.
     */
    long computeSize(File targetFile) {
        long size = 0;
        File[] files = targetFile.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size = size + computeSize(files[i]);
                } else {
                    size = size + files[i].length();
                }
            }
        }
        return size;
    }

    /**
     * Divides by 1024 until the value drops below 1024. For example, 1536 becomes 1.5 and prints
     * as "1.5 KB", and 500 prints as "500 B"; anything at or above 1024 TB stays in TB.
     */
    String formatSize(long size) {
        String[] units = new String[]{"# B", "#.## KB", "#.## MB", "#.## GB", "#.## TB"};
        double value = size;
        for (int i = 0, len = units.length; i < len; ++i) {
            if (value < 1024) {
                return new DecimalFormat(units[i]).format(value);
            } else {
                value = value / 1024;
            }
        }
        return new DecimalFormat(units[units.length - 1]).format(value);
    }

    /**
     * Deletes depth-first because File.delete fails on a non-empty directory; failed deletions are
     * ignored.
     */
    final void deleteRecursively(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteRecursively(files[i]);
                }
                files[i].delete();
            }
        }

        file.delete();
    }
}
