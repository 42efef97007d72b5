/*
 * Manages resource files listed by DyResources: FaceUnity and Agora libraries, FaceUnity assets,
 * animations and sounds. Each URL is built by IDyResourcePathProvider and storage is left to
 * IDownloader. Lookups and downloads pass the same 5 and the file's directory part, so
 * checkIfDownloadedQuickly finds what download stored. A group download wraps each file in a
 * Single and zips them, and downloadAll runs the groups in sequence. The check*Ready methods
 * answer at once; if something is missing, they start fetching in the background and return false
 * so the caller can retry later.
 */
package com.evdarex.common.services.resource;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.faceunity.nama.utils.FaceUnityUtil;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IDownloader;
import com.evdarex.centralhub.services.IInstallHelper;
import com.evdarex.centralhub.services.resource.DyResources;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.evdarex.centralhub.services.resource.IDyResourcePathProvider;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DyResourceHelperImpl implements IDyResourceHelper {
    private static DyResourceHelperImpl mInstance;
    /**
     * Filled in on the first getDownloadDirPath call and cached after that.
     */
    private String mDownloadDirPath;

    public static DyResourceHelperImpl getInstance() {
        if (mInstance == null) {
            mInstance = new DyResourceHelperImpl();
        }
        return mInstance;
    }

    private DyResourceHelperImpl() {
    }

    @Override
    public String downloadIfNot(String fileName) {
        String pathIfDownloaded = checkIfDownloadedQuickly(fileName);
        if (TextUtils.isEmpty(pathIfDownloaded)) {
            pathIfDownloaded = null;
            download(fileName, null, null);
        }
        return pathIfDownloaded;
    }

    @Override
    public void download(String fileName, ProgressListener progressListener, CompletionListener<String> completionListener) {
        String url = CentralHub.getService(IDyResourcePathProvider.class).buildFileFullUrl(fileName);
        // Both listeners may be null; each callback checks for that before forwarding.
        CentralHub.getService(IDownloader.class).download(
                url,
                5,
                FileUtils.getDirName(fileName),
                false,
                (downloader, current, total) -> {
                    if (progressListener != null) {
                        progressListener.onProgress(current, total);
                    }
                },
                new IDownloader.CompletionListener() {
                    @Override
                    public void onSuccess(IDownloader dl, String path) {
                        if (completionListener != null) {
                            completionListener.onSuccess(path);
                        }
                    }

                    @Override
                    public void onError(IDownloader dl, Throwable throwable) {
                        if (completionListener != null) {
                            completionListener.onError(throwable);
                        }
                    }
                }
        );
    }

    @Override
    public String getDownloadFilePath(String fileName) {
        return PathUtils.join(
                getDownloadDirPath(),
                fileName
        );
    }

    /**
     * 所有资源版本升级处理都统一在这里
     */
    @Override
    public Single<Boolean> downloadAll() {
        Single<Boolean> single;
        // When the last install code is below 89, the stored Agora, extension, animation and sound
        // files are removed first. removeDownload maps removal errors to true, so cleanup failures
        // never stop the downloads that follow.
        if (CentralHub.getService(IInstallHelper.class).getLastInstallCode() < 89) {
            single = Single.zip(
                    removeDownloadRes(DyResources.getInstance().getAgoraLibs()),
                    removeDownloadRes(DyResources.getInstance().getAgoraExtensionLibs()),
                    removeDownloadRes(Arrays.asList(DyResources.getInstance().getAnimations())),
                    removeDownloadRes(Arrays.asList(DyResources.getInstance().getSounds())),
                    (aBoolean, aBoolean2, aBoolean3, aBoolean4) -> true
            );
        } else {
            single = Single.just(true);
        }
        // Each flatMap starts the next group only after the previous one succeeds. An error in any
        // group ends the chain and skips the later groups.
        return single
                .flatMap(aBoolean -> downloadFaceUnityLibs())
                .flatMap(aBoolean -> downloadFaceUnityAssets())
                .flatMap(aBoolean -> downloadAgoraLibs())
                .flatMap(aBoolean -> downloadAnimations())
                .flatMap(aBoolean -> downloadSounds());
    }

    @Override
    public String getDownloadAgoraLibsPath() {
        // The first Agora lib's directory stands for the whole group, so the list must not be
        // empty.
        return PathUtils.join(
                getDownloadDirPath(),
                FileUtils.getDirName(DyResources.getInstance().getAgoraLibs().get(0))
        );
    }

    @Override
    public boolean isAgoraLibsDownloaded() {
        // Returns false at the first missing file in either list.
        for (String fileName : DyResources.getInstance().getAgoraLibs()) {
            String pathIfDownloaded = checkIfDownloadedQuickly(fileName);
            if (TextUtils.isEmpty(pathIfDownloaded)) {
                return false;
            }
        }
        for (String fileName : DyResources.getInstance().getAgoraExtensionLibs()) {
            String pathIfDownloaded = checkIfDownloadedQuickly(fileName);
            if (TextUtils.isEmpty(pathIfDownloaded)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Single<Boolean> downloadAgoraLibs() {
        // Downloads the base Agora libs first, then the extension libs.
        return downloadRes(DyResources.getInstance().getAgoraLibs())
                .flatMap(aBoolean -> downloadRes(DyResources.getInstance().getAgoraExtensionLibs()));
    }

    @Override
    public boolean isFaceUnityAssetsDownloaded() {
        for (String fileName : DyResources.getInstance().getFaceUnityAssets()) {
            String pathIfDownloaded = checkIfDownloadedQuickly(fileName);
            if (TextUtils.isEmpty(pathIfDownloaded)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Single<Boolean> downloadFaceUnityAssets() {
        return downloadRes(Arrays.asList(DyResources.getInstance().getFaceUnityAssets()));
    }

    @Override
    public String getDownloadFaceUnityLibsPath() {
        return PathUtils.join(
                getDownloadDirPath(),
                FileUtils.getDirName(DyResources.getInstance().getFaceUnityLibs().get(0))
        );
    }


    @Override
    public boolean isFaceUnityLibsDownloaded() {
        for (String fileName : DyResources.getInstance().getFaceUnityLibs()) {
            String pathIfDownloaded = checkIfDownloadedQuickly(fileName);
            if (TextUtils.isEmpty(pathIfDownloaded)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Single<Boolean> downloadFaceUnityLibs() {
        return downloadRes(DyResources.getInstance().getFaceUnityLibs());
    }

    @Override
    public boolean checkVoiceCallReady() {
        if (!isAgoraLibsDownloaded()) {
            // The download is fire-and-forget; errors are only printed, and the next call checks
            // again.
            downloadAgoraLibs()
                    .subscribe(Functions.emptyConsumer(), Throwable::printStackTrace);
            return false;
        }
        return true;
    }

    @Override
    public boolean checkVideoCallReady() {
        boolean isFaceUnityLibsDownloaded = isFaceUnityLibsDownloaded();
        boolean isFaceUnityAssetsDownloaded = isFaceUnityAssetsDownloaded();
        boolean isAgoraLibsDownloaded = isAgoraLibsDownloaded();
        // FaceUnity initialization is part of the check. Even with every file present, an
        // uninitialized FaceUnity runs the full chain again and ends with init.
        boolean isInited = FaceUnityUtil.isInited();
        if (!isFaceUnityLibsDownloaded
                || !isFaceUnityAssetsDownloaded
                || !isAgoraLibsDownloaded
                || !isInited
        ) {
            downloadFaceUnityLibs()
                    .flatMap(aBoolean -> downloadFaceUnityAssets())
                    .flatMap(aBoolean -> downloadAgoraLibs())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(aBoolean -> FaceUnityUtil.init())
                    .subscribe(Functions.emptyConsumer(), Throwable::printStackTrace);
            return false;
        }
        return true;
    }

    @Override
    public boolean checkBeautyPreviewReady() {
        boolean isFaceUnityLibsDownloaded = isFaceUnityLibsDownloaded();
        boolean isFaceUnityAssetsDownloaded = isFaceUnityAssetsDownloaded();
        boolean isInited = FaceUnityUtil.isInited();
        if (!isFaceUnityLibsDownloaded
                || !isFaceUnityAssetsDownloaded
                || !isInited
        ) {
            downloadFaceUnityLibs()
                    .flatMap(aBoolean -> downloadFaceUnityAssets())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(aBoolean -> FaceUnityUtil.init())
                    .subscribe(Functions.emptyConsumer(), Throwable::printStackTrace);
            return false;
        }
        return true;
    }

    private Single<Boolean> downloadAnimations() {
        return downloadRes(Arrays.asList(DyResources.getInstance().getAnimations()));
    }

    private Single<Boolean> downloadSounds() {
        return downloadRes(Arrays.asList(DyResources.getInstance().getSounds()));
    }

    /**
     * Returns the stored path for fileName, or an empty value if it has not been downloaded.
     */
    private String checkIfDownloadedQuickly(String fileName) {
        String url = CentralHub.getService(IDyResourcePathProvider.class).buildFileFullUrl(fileName);
        return CentralHub.getService(IDownloader.class).getPathIfDownloadedQuickly(
                url,
                5,
                FileUtils.getDirName(fileName)
        );
    }

    private Single<Boolean> downloadRes(List<String> fileNames) {
        List<Single<Boolean>> downloadTasks = new ArrayList<>();
        for (String fileName : fileNames) {
            // Single.create defers the download until subscription, so nothing starts while the
            // list is being built.
            Single<Boolean> downloadTask = Single.create(emitter ->
                    download(
                            fileName,
                            null,
                            new DyResourceCompletionListener(this, emitter)
                    )
            );
            downloadTasks.add(downloadTask);
        }
        // zip subscribes to every task and emits true once each one succeeds; the first error
        // fails the whole group.
        return Single.zip(downloadTasks, objects -> true);
    }

    private Single<Boolean> removeDownloadRes(List<String> fileNames) {
        List<Single<Boolean>> removeTasks = new ArrayList<>();
        for (String fileName : fileNames) {
            Single<Boolean> removeDownloadTask = removeDownload(fileName);
            removeTasks.add(removeDownloadTask);
        }
        return Single.zip(removeTasks, objects -> true);
    }

    private Single<Boolean> removeDownload(String fileName) {
        String url = CentralHub.getService(IDyResourcePathProvider.class).buildFileFullUrl(fileName);
        // Removal errors are turned into true, so one failed removal does not fail the zip in
        // removeDownloadRes.
        return CentralHub.getService(IDownloader.class)
                .removeDownloadByUrl(url)
                .onErrorReturnItem(true);
    }

    private String getDownloadDirPath() {
        // The downloader is asked once, with the same 5 used for the per-file calls, and the
        // result is reused afterwards.
        if (mDownloadDirPath == null) {
            mDownloadDirPath = CentralHub.getService(IDownloader.class).getDownloadDirPath(5);
        }
        return mDownloadDirPath;
    }
}
