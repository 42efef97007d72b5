package com.evdarex.centralhub.services;

import io.reactivex.Single;

/**
 * Downloads files into one directory per content type and remembers finished downloads by URL.
 */
public interface IDownloader {
    long download(String url, int contentType, boolean overlay, ProgressListener progress, CompletionListener completion);

    long download(String url, int contentType, String dir, boolean overlay, ProgressListener progress, CompletionListener completion);

    Single<Boolean> removeDownloadByUrl(String url);

    /**
     * The local path when the file is already there, else null.
     */
    String getPathIfDownloadedQuickly(String url, int contentType, String dir);

    String getDownloadDirPath(int contentType);

    interface ProgressListener {
        void onResponseProgress(IDownloader downloader, long current, long total);
    }

    interface CompletionListener {
        void onSuccess(IDownloader downloader, String path);

        void onError(IDownloader downloader, Throwable throwable);
    }
}
