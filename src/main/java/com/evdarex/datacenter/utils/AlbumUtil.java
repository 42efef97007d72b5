/*
 * Downloads a file and copies it into a folder under the shared Pictures directory, then asks the
 * media scanner to index the copy. The chain asks for the STORAGE permission first and runs the
 * download through the IDownloader service with the given content type. It then copies the file on
 * the io scheduler. The Single emits the copied file, or fails with the permission error, the
 * download error or an IllegalStateException when the copy fails.
 */
package com.evdarex.datacenter.utils;

import android.media.MediaScannerConnection;
import android.os.Environment;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IDownloader;
import com.evdarex.centralhub.services.config.IConfigProvider;

import java.io.File;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class AlbumUtil {

    /**
     * Passes content type 1 to the downloader. The copy keeps the file name it was downloaded
     * under.
     */
    public static Single<File> downloadImage2Album(String url, IDownloader.ProgressListener progress) {
        return download2Album(url, 1, progress);
    }

    /**
     * Same chain as for images, but with content type 2.
     */
    public static Single<File> downloadVideo2Album(String url, IDownloader.ProgressListener progress) {
        return download2Album(url, 2, progress);
    }

    private static Single<File> download2Album(String url, int contentType, IDownloader.ProgressListener progress) {
        // The download starts only once the permission Single succeeds. If that Single fails, its
        // error skips the download and the copy.
        return PermissionUtils.request("STORAGE")
                .flatMap(ok -> Single.<String>create(emitter ->
                        CentralHub.getService(IDownloader.class).download(url, contentType, false, progress, new IDownloader.CompletionListener() {
                            @Override
                            public void onSuccess(IDownloader downloader, String path) {
                                emitter.onSuccess(path);
                            }

                            @Override
                            public void onError(IDownloader downloader, Throwable throwable) {
                                emitter.onError(throwable);
                            }
                        })))
                .observeOn(Schedulers.io())
                .map(path -> {
                    File src = new File(path);
                    // The album folder name comes from IConfigProvider.
                    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            CentralHub.getService(IConfigProvider.class).getAlbumName());
                    File dest = new File(dir, src.getName());
                    // A false result from the copy fails the Single with the target path in the
                    // message.
                    if (!FileUtils.copy(src, dest)) {
                        throw new IllegalStateException("save to album failed: " + dest);
                    }
                    // Tells the media scanner about the new file. The callback is null, so the
                    // Single emits without waiting for the scan.
                    MediaScannerConnection.scanFile(Utils.getApp(), new String[]{dest.getAbsolutePath()}, null, null);
                    return dest;
                });
    }
}
