/*
 * Measures and clears the app's internal and external cache directories. getCacheSize sums their
 * lengths on the calling thread. clearCache deletes their contents on the io scheduler and emits
 * true only if every deletion it tried succeeded.
 */
package com.evdarex.sliao.util;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * The app's cache: the internal and external cache directories.
 */
public class AppCacheImpl {
    private static AppCacheImpl sInstance;

    public static AppCacheImpl getInstance() {
        if (sInstance == null) {
            sInstance = new AppCacheImpl();
        }
        return sInstance;
    }

    private File[] dirs() {
        // getExternalCacheDir can return null when external storage is unavailable, hence the null
        // checks in both loops.
        return new File[]{Utils.getApp().getCacheDir(), Utils.getApp().getExternalCacheDir()};
    }

    public long getCacheSize() {
        long size = 0;
        for (File dir : dirs()) {
            if (dir != null && dir.exists()) {
                size += FileUtils.getLength(dir);
            }
        }
        return size;
    }

    public Single<Boolean> clearCache() {
        return Single.fromCallable(() -> {
            boolean cleared = true;
            for (File dir : dirs()) {
                if (dir != null && dir.exists()) {
                    // Using &= keeps the loop going after a failure so that both directories are
                    // emptied, but one false makes the whole result false.
                    cleared &= FileUtils.deleteAllInDir(dir);
                }
            }
            return cleared;
        }).subscribeOn(Schedulers.io());
    }
}
