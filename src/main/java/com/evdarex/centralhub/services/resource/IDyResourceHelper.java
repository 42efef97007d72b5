/*
 * Contract for checking and fetching the native libraries and assets behind beauty preview, voice
 * calls and video calls. The boolean methods report readiness or download state. The Single
 * methods download one resource group, or all of them, and emit a Boolean. download reports
 * progress and the finished result through the nested listener interfaces.
 */
package com.evdarex.centralhub.services.resource;

import io.reactivex.Single;

public interface IDyResourceHelper {

    boolean checkBeautyPreviewReady();


    boolean checkVideoCallReady();

    boolean checkVoiceCallReady();

    String getDownloadAgoraLibsPath();

    boolean isAgoraLibsDownloaded();

    Single<Boolean> downloadAgoraLibs();

    boolean isFaceUnityLibsDownloaded();

    String getDownloadFilePath(String filePath);

    boolean isFaceUnityAssetsDownloaded();

    String getDownloadFaceUnityLibsPath();

    void download(String path, IDyResourceHelper.ProgressListener progressListener, IDyResourceHelper.CompletionListener<String> completionListener);

    String downloadIfNot(String path);


    Single<Boolean> downloadFaceUnityLibs();

    Single<Boolean> downloadFaceUnityAssets();

    Single<Boolean> downloadAll();

    /**
     * Reports progress as current against total.
     */
    interface ProgressListener {
        void onProgress(long current, long total);
    }

    /**
     * Success or failure callback; download uses it with a String result.
     */
    interface CompletionListener<T> {
        void onSuccess(T result);

        void onError(Throwable t);
    }
}
