/*
 * Downloads files by URL into content-type subfolders under the app's download path, and records
 * finished downloads in a local database so later requests for the same URL can reuse the file.
 * Each public download call gets a numeric id backed by a DownloadWrapper. The real work is
 * scheduled on the database scheduler, where it first checks stored records, then either joins an
 * in-flight DownloadingTask for the same URL or starts a new transfer. Several callers of one URL
 * share one transfer, each with its own listener block, so cancelling one caller stops the
 * transfer only when no blocks remain. Locks are taken in the order downloadWrappers, then
 * downloadingTasks.
 */
package com.evdarex.datacenter.services.download;

import android.text.TextUtils;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.evdarex.centralhub.services.IDownloader;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.core.utils.PathUtil;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.DatabaseException;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.services.download.db.DownloadDatabaseHelper;
import com.evdarex.datacenter.services.download.db.entity.TRecord;
import com.evdarex.datacenter.utils.DownloadUtil;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class DownloaderImpl implements IDownloader {

    private static volatile DownloaderImpl sInstance;

    /**
     * Root folder that every relative record path is resolved against; records store only the
     * relative part.
     */
    private final String defaultDownloadPath;

    /**
     * In-flight transfers keyed by URL, at most one per URL, guarded by the map's own monitor.
     */
    private final Map<String, DownloadingTask> downloadingTasks;

    /**
     * Pending or running public requests, keyed by the id that download returns. An entry is
     * removed on success, error or cancel, so a missing entry means the request is already over.
     */
    final Map<Long, DownloadWrapper> downloadWrappers;

    /**
     * Public ids start at 1 and are not reused within the process.
     */
    private final AtomicLong nextDownloadId;

    private DownloaderImpl(){
        nextDownloadId = new AtomicLong(1);

        defaultDownloadPath = PathUtil.getDownloadPath();
        downloadingTasks = new HashMap<>();
        downloadWrappers = new HashMap<>();

        // Opens the download record database in the background; an open failure goes to debugThrow
        // instead of being thrown from the constructor.
        DownloadDatabaseHelper.getInstance()
                .openAsync("download")
                .subscribe(Functions.emptyConsumer(), CommonUtil::debugThrow);
    }

    public static DownloaderImpl getInstance() {

        // Double-checked locking; the volatile field makes other threads see a fully built
        // instance.
        if(sInstance == null){
            synchronized (DownloaderImpl.class){
                if(sInstance == null){
                    sInstance = new DownloaderImpl();
                }
            }
        }

        return sInstance;
    }

    @Override
    public long download(String url, int contentType, boolean overlay, ProgressListener progress, CompletionListener completion) {
        // Same as the other overload, with no subfolder under the content-type folder.
        return download(url, contentType, null, overlay, progress, completion);
    }

    @Override
    public long download(String url, int contentType, String dir, boolean overlay, ProgressListener progress, CompletionListener completion) {
        final long id = nextDownloadId.getAndIncrement();
        final DownloadWrapper wrapper = new DownloadWrapper();
        // The wrapper is registered before any work is scheduled, so a cancel issued right after
        // this call returns can still find and dispose it.
        synchronized(downloadWrappers){
            downloadWrappers.put(id, wrapper);
        }
        wrapper.id = id;
        wrapper.url = url;
        wrapper.completion = completion;
        // Moving to the database scheduler keeps record lookups and the downloadInternal call off
        // the caller's thread.
        wrapper.disposable = Completable.complete()
                .observeOn(DownloadDatabaseHelper.getInstance().getScheduler())
                .subscribe(() -> {
                    synchronized (downloadWrappers){
                        final DownloadWrapper w = downloadWrappers.get(id);
                        // A missing wrapper means the request was cancelled before this ran, so
                        // nothing starts.
                        if(w == null) return;
                        // internalId stays null when downloadInternal finished the request at
                        // once, from a record or an error; otherwise it is the url_block key used
                        // later to cancel.
                        w.internalId = downloadInternal(url, contentType, dir, overlay, progress,
                                new CompletionListener() {
                                    @Override
                                    public void onSuccess(IDownloader downloader, String path) {
                                        // The wrapper is dropped before the caller's listener
                                        // runs, so the id no longer counts as pending by the time
                                        // the caller is told.
                                        synchronized(downloadWrappers){
                                            downloadWrappers.remove(id);
                                        }
                                        if(completion != null)
                                            completion.onSuccess(downloader, path);
                                    }

                                    @Override
                                    public void onError(IDownloader downloader, Throwable e) {
                                        synchronized(downloadWrappers){
                                            downloadWrappers.remove(id);
                                        }
                                        if(completion != null)
                                            completion.onError(downloader, e);
                                    }
                                });
                    }
                });
        return id;
    }

    public Single<Boolean> cancelDownload(long id){
        // Cancelling always reports true, whether or not the id was still pending.
        return Single.<Boolean>create(emitter -> {
            cancelDownloadSync(id);
            emitter.onSuccess(true);
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Single<Boolean> removeDownloadByUrl(String url) {
        return Single.<Boolean>create(emitter -> {

            synchronized(downloadWrappers){
                // Ids are gathered first because cancelDownloadSync removes entries from the map
                // being iterated.
                List<Long> deletedIds = new LinkedList<>();
                for (DownloadWrapper wrapper : downloadWrappers.values()) {
                    if(wrapper.url.equals(url)){
                        deletedIds.add(wrapper.id);
                    }
                }
                for (Long id : deletedIds) {
                    cancelDownloadSync(id);
                }
            }

            // After cancelling, both the stored file and its record are deleted; a database error
            // is only printed, and the Single still succeeds.
            try {
                TRecord record = DownloadDatabaseHelper.getInstance()
                        .doDB(db -> db.recordDao().selectByUrl(url));
                if(record != null) {
                    FileUtils.delete(getDownloadFileFullPath(record.getPath()));
                    DownloadDatabaseHelper.getInstance()
                            .doDB(db -> db.recordDao().deleteById(record.getId()));
                }
            } catch (DatabaseException e) {
                e.printStackTrace();
            }

            emitter.onSuccess(true);

        }).subscribeOn(DownloadDatabaseHelper.getInstance().getScheduler());
    }

    @Override
    public String getPathIfDownloadedQuickly(String url, int contentType, String dir) {
        // Only checks the disk at the computed path, without the database, so a file placed there
        // by any means counts as downloaded.
        String path = getDownloadFileFullPath(getDownloadFileRelativePath(url, contentType, dir));
        return FileUtils.isFileExists(path) ? path : null;
    }

    @Override
    public String getDownloadDirPath(int contentType) {
        return getDownloadFileFullPath(getContentTypeDirName(contentType));
    }

    private String downloadInternal(String url, int contentType, String dir, boolean overlay, ProgressListener progress, CompletionListener completion){

        try {
            // Drops any record whose file is gone, so the reuse check below never hands out a
            // missing path.
            validRecordByUrl(url);
        } catch (DatabaseException e) {
            if(completion != null)
                completion.onError(DownloaderImpl.this, e);
            return null;
        }

        // With overlay set, any stored record is ignored and the file is fetched again.
        if(!overlay){
            TRecord record;
            try {
                record = DownloadDatabaseHelper.getInstance()
                        .doDB(db -> db.recordDao().selectByUrl(url));
            } catch (DatabaseException e) {
                if(completion != null)
                    completion.onError(DownloaderImpl.this, e);
                return null;
            }
            if(record != null){
                // A URL already stored under another content type is refused rather than reused or
                // fetched again.
                if(record.getContentType() != contentType){
                    if(completion != null)
                        completion.onError(DownloaderImpl.this, new ApiException(1, com.blankj.utilcode.util.Utils.getApp().getString(R.string.datacenter_download_wrong_content_type)));
                    return null;
                }
                if(completion != null)
                    completion.onSuccess(DownloaderImpl.this, getDownloadFileFullPath(record.getPath()));
                // Returning null tells the caller there is no in-flight block to cancel.
                return null;
            }
        }

        // 开始下载，查看当前任务队列中是否已存在
        String internalId;
        synchronized(downloadingTasks){
            DownloadingTask downloadingTask = downloadingTasks.get(url);
            if (downloadingTask != null) {
                if (downloadingTask.getContentType() != contentType) {
                    if(completion != null)
                        completion.onError(DownloaderImpl.this, new ApiException(1, com.blankj.utilcode.util.Utils.getApp().getString(R.string.datacenter_download_wrong_content_type)));
                    return null;
                }
                // A second caller for a URL that is already downloading joins the same transfer
                // under a new block id, e.g. url_2.
                internalId = url + "_" + downloadingTask.addBlock(progress, completion);
                return internalId;
            }
        }

        // 新建下载任务
        String relativePath = getDownloadFileRelativePath(url, contentType, dir);
        String path = getDownloadFileFullPath(relativePath);
        // Progress is fanned out to every block's listener under the tasks lock, so blocks added
        // or cancelled mid-transfer take effect from the next event.
        Disposable id = DownloadUtil.download(url, path, (read, count) -> {
            synchronized(downloadingTasks){
                DownloadingTask downloadingTask1 = downloadingTasks.get(url);
                if(downloadingTask1 != null){
                    for (ProgressListener progressListener : downloadingTask1.getValidProgressBlocks()) {
                        progressListener.onResponseProgress(DownloaderImpl.this, read, count);
                    }
                }
            }
        }).observeOn(DownloadDatabaseHelper.getInstance().getScheduler())
                .subscribe(b -> {

                    DownloadingTask downloadingTaskInRequest;
                    synchronized(downloadingTasks) {
                        // Removing the task under the lock settles the outcome exactly once; null
                        // means every block was cancelled and nobody is waiting.
                        downloadingTaskInRequest = downloadingTasks.remove(url);
                    }
                    if(downloadingTaskInRequest == null) return;

                    // The record stores the relative path, so the full path is rebuilt from the
                    // current root on each lookup.
                    TRecord record = new TRecord();
                    record.setUrl(url);
                    record.setContentType(contentType);
                    record.setPath(relativePath);
                    record.setTime(System.currentTimeMillis());
                    // A failed insert is only printed: the listeners still receive the downloaded
                    // path, but later calls will find no record.
                    try {
                        DownloadDatabaseHelper.getInstance()
                                .doDB(db -> db.recordDao().insert(record));
                    } catch (DatabaseException e) {
                        e.printStackTrace();
                    }

                    for (CompletionListener completionListener : downloadingTaskInRequest.getValidCompletionBlocks()) {
                        completionListener.onSuccess(DownloaderImpl.this, path);
                    }
                }, e -> {

                    DownloadingTask downloadingTaskInRequest;
                    synchronized(downloadingTasks){
                        downloadingTaskInRequest = downloadingTasks.remove(url);
                    }
                    if (downloadingTaskInRequest == null) return;

                    for (CompletionListener completionListener : downloadingTaskInRequest.getValidCompletionBlocks()) {
                        completionListener.onError(DownloaderImpl.this, e);
                    }
                });

        // The transfer's Disposable is kept in the task so that cancelling the last block can stop
        // it.
        DownloadingTask downloadingTask1 = new DownloadingTask(id, url, contentType);
        long blockId = downloadingTask1.addBlock(progress, completion);
        synchronized(downloadingTasks){
            downloadingTasks.put(url, downloadingTask1);
        }
        internalId = url + "_" + blockId;
        return internalId;
    }

    private void cancelDownloadInternal(String id){
        int i = id.lastIndexOf("_");
        if(i == -1) return;
        String url = id.substring(0, i);
        long blockId = Long.parseLong(id.substring(i + 1));

        synchronized(downloadingTasks){
            DownloadingTask downloadingTask = downloadingTasks.get(url);
            if(downloadingTask != null){
                DownloadingTask.DownloadingTaskBlock block = downloadingTask.removeBlockById(blockId);
                // Only when no caller is left is the shared transfer disposed and removed from the
                // map.
                if(downloadingTask.getBlockCount() == 0){
                    downloadingTask.getId().dispose();
                    downloadingTasks.remove(url);
                }
                // The cancelled caller receives an error with code -1 and the canceled message;
                // the other blocks keep downloading.
                if(block != null && block.getCompletion() != null){
                    block.getCompletion().onError(DownloaderImpl.this, new ApiException(-1, com.blankj.utilcode.util.Utils.getApp().getString(R.string.datacenter_http_canceled)));
                }
            }
        }
    }

    private void cancelDownloadSync(long id){
        synchronized(downloadWrappers){
            DownloadWrapper wrapper = downloadWrappers.remove(id);
            if(wrapper != null) {
                // Disposing stops the scheduled start if it has not yet run; if it has run,
                // internalId is set and the block cancel below applies.
                wrapper.disposable.dispose();
                if (wrapper.internalId == null) {
                    // A null internalId on a wrapper still in the map means the scheduled start
                    // never ran, so the caller's listener is told directly.
                    if (wrapper.completion != null)
                        wrapper.completion.onError(DownloaderImpl.this, new ApiException(-1, com.blankj.utilcode.util.Utils.getApp().getString(R.string.datacenter_http_canceled)));
                } else {
                    cancelDownloadInternal(wrapper.internalId);
                }
            }
        }
    }

    /**
     * Throws DatabaseException if the lookup or the delete fails, which downloadInternal turns
     * into an error callback.
     */
    private void validRecordByUrl(String url) throws DatabaseException {
        TRecord record = DownloadDatabaseHelper.getInstance()
                .doDB(db -> db.recordDao().selectByUrl(url));
        if(record != null && !FileUtils.isFileExists(getDownloadFileFullPath(record.getPath()))){
            DownloadDatabaseHelper.getInstance()
                    .doDB(db -> db.recordDao().deleteById(record.getId()));
        }
    }

    /**
     * Content type 5 keeps the URL's own file name. Other types use the URL's MD5 hex plus its
     * extension, so the same URL always maps to the same file, e.g. image/x/ plus MD5 plus .png
     * when dir is x.
     */
    private String getDownloadFileRelativePath(String url, int contentType, String dir){
        String name;
        //系统消息文件特殊处理
        if(contentType == 5){
            name = FileUtils.getFileName(url);
        }else{
            name = EncryptUtils.encryptMD5ToString(url);
            String ext = FileUtils.getFileExtension(url);
            if(!TextUtils.isEmpty(ext))
                name = name + "." + ext;
        }
        return TextUtils.isEmpty(dir) ? PathUtils.join(getContentTypeDirName(contentType), name) : PathUtils.join(PathUtils.join(getContentTypeDirName(contentType), dir), name);
    }

    private String getDownloadFileFullPath(String relativePath){
        return PathUtils.join(defaultDownloadPath, relativePath);
    }

    /**
     * Maps content-type codes 1 to 6 to folder names; any other code shares the other folder.
     */
    private String getContentTypeDirName(int contentType){
        switch (contentType) {
            case 1:
                return "image";
            case 2:
                return "video";
            case 3:
                return "audio";
            case 4:
                return "file";
            case 5:
                return "system";
            case 6:
                return "apk";
            default:
                return "other";
        }
    }

    /**
     * Per-request state for one public call. It holds the URL for removeDownloadByUrl, the
     * caller's listener for cancel errors, the Disposable of the scheduled start, and the
     * in-flight block key once it is known.
     */
    private static class DownloadWrapper{

        private long id;

        private String url;

        private CompletionListener completion;

        private Disposable disposable;

        private String internalId;

    }
}
