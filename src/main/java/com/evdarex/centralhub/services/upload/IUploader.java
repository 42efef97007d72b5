/*
 * Two upload overloads: one file resolving to its server path, and a list resolving to a list of
 * paths. ProgressListener reports how much has been read out of a total count.
 */
package com.evdarex.centralhub.services.upload;

import java.util.List;

import io.reactivex.Single;

/**
 * Uploads local files and resolves to their server-side paths.
 */
public interface IUploader {
    Single<String> upload(UploadInfoBean uploadInfo, ProgressListener progress);

    <T extends UploadInfoBean> Single<List<String>> upload(List<T> uploadInfos, ProgressListener progress);

    interface ProgressListener {
        void onRequestProgress(IUploader uploader, long read, long count);
    }
}
