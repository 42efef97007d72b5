/*
 * Uploads local files in two stages: each file first gets an upload URL and a remote path from the
 * server, then its bytes are sent to that URL, and the remote path is written back into the
 * UploadInfoBean and emitted. The list variant has two modes. Without a listener, it runs every
 * single upload together through zip. With a progress listener, it chains them one after another
 * so progress can be reported against the combined byte total of all files. Progress callbacks are
 * posted to the UI thread and gated by a shared finished flag.
 */
package com.evdarex.datacenter.services;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.evdarex.centralhub.services.upload.IUploader;
import com.evdarex.centralhub.services.upload.UploadInfoBean;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.Api;
import com.evdarex.datacenter.http.modules.base.base.common.beans.UploadUrlBean;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.ResponseBody;

public class UploaderImpl implements IUploader {

    /**
     * Created lazily on the first getInstance call and kept for the lifetime of the process.
     */
    private static UploaderImpl sInstance;

    private UploaderImpl(){
    }

    public static UploaderImpl getInstance(){
        if(sInstance == null){
            sInstance = new UploaderImpl();
        }
        return sInstance;
    }

    @Override
    public Single<String> upload(UploadInfoBean uploadInfo, ProgressListener progress) {
        // Step one asks the server for a destination URL and a remote path for this file name,
        // content type and biz value; nothing is uploaded until that succeeds.
        return com.evdarex.datacenter.http.modules.base.base.common.Api.getUploadUrl(uploadInfo.getFileName(), uploadInfo.getContentType(), uploadInfo.getBiz())
                //回到主线程
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<UploadUrlBean, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(UploadUrlBean uploadUrlBean) throws Exception {
                        Single<ResponseBody> uploadSingle;
                        // Without a listener, the transfer starts with a null progress callback,
                        // so nothing is posted to the UI thread.
                        if(progress == null){
                            uploadSingle = com.evdarex.datacenter.http.modules.Api.upload(uploadUrlBean.getUrl(),
                                    uploadInfo.getContentType(), uploadInfo.getLocalPath(), null);
                        }else{
                            // Progress events are posted to the UI thread asynchronously, so some
                            // may run after the upload has ended; doFinally sets this flag on
                            // success, error or dispose, which makes those late posts do nothing.
                            AtomicBoolean finished = new AtomicBoolean(false);
                            uploadSingle = com.evdarex.datacenter.http.modules.Api
                                    .upload(uploadUrlBean.getUrl(), uploadInfo.getContentType(), uploadInfo.getLocalPath(),
                                            (read, count) -> ThreadUtils.runOnUiThread(() -> {
                                                if(!finished.get())
                                                    progress.onRequestProgress(UploaderImpl.this, read, count);
                                            }))
                                    .doFinally(() -> finished.set(true));
                        }

                        // The response body is ignored; success alone means the file now sits at
                        // the remote path from step one.
                        return uploadSingle
                                //回到主线程
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(responseBody -> {
                                    String path = uploadUrlBean.getPath();
                                    // The path is also stored on the caller's bean, so anyone
                                    // holding the bean sees it once the Single succeeds.
                                    uploadInfo.setPath(path);
                                    return path;
                                });
                    }
                });
    }

    @Override
    public <T extends UploadInfoBean> Single<List<String>> upload(List<T> uploadInfos, ProgressListener progress) {
        // An empty list is reported as a failure with code 1 instead of as an empty result.
        if(uploadInfos.isEmpty()) return Single.error(new ApiException(1, com.blankj.utilcode.util.Utils.getApp().getString(R.string.datacenter_http_code_failed)));
        if(progress == null){
            List<Single<String>> singles = new ArrayList<>(uploadInfos.size());
            for (T bean : uploadInfos) {
                singles.add(upload(bean, null));
            }
            // zip subscribes to every upload together and emits their paths in the order of the
            // input list; if any upload fails, the whole result fails.
            return Single.zip(singles, objects -> {
                List<String> paths = new ArrayList<>(objects.length);
                for (Object object : objects) {
                    paths.add((String) object);
                }
                return paths;
            });
        }else{
            // The total bytes of all files are read from disk up front; this total is the
            // denominator of every progress event.
            long count = 0L;
            List<Long> sizes = new ArrayList<>(uploadInfos.size());
            for (T bean : uploadInfos) {
                long size = FileUtils.getLength(bean.getLocalPath());
                sizes.add(size);
                count = count + size;
            }

            // results collects the paths of finished files in order; every chained step shares it,
            // and it is cleared on each subscription so a resubscribe starts empty.
            List<String> results = new ArrayList<>(uploadInfos.size());
            AtomicBoolean finished = new AtomicBoolean(false);
            final long totalCount = count;
            // The first file reports its own bytes read against the overall total, e.g. 40 of a
            // 300-byte total.
            Single<String> ret = upload(uploadInfos.get(0), (u, r, c) -> ThreadUtils.runOnUiThread(() -> {
                        if(!finished.get())
                            progress.onRequestProgress(u, r, totalCount);
                    }));
            // Each later file is chained with flatMap, so it starts only after the previous one
            // succeeds, and a failure stops the rest.
            for (int i = 1, l = uploadInfos.size(); i < l; i++) {
                final int index = i;
                ret = ret
                        //回到主线程
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(s -> {
                            results.add(s);
                            // The bytes of all earlier files are added as an offset: with sizes
                            // 100 and 200, reading 50 bytes of the second file reports 150 of 300.
                            long previousTotalCount = 0L;
                            for (int j = 0; j < index; j++) {
                                previousTotalCount = previousTotalCount + sizes.get(j);
                            }
                            final long finalPreviousTotalCount = previousTotalCount;
                            return upload(uploadInfos.get(index), (u, r, c) -> ThreadUtils.runOnUiThread(() -> {
                                        if(!finished.get())
                                            progress.onRequestProgress(u, finalPreviousTotalCount + r, totalCount);
                                    }));
                        });
            }

            // The final map adds the last file's path, giving one path per input in list order.
            return ret.doOnSubscribe(d -> results.clear())
                    .doFinally(() -> finished.set(true))
                    .map(s -> {
                        results.add(s);
                        return results;
                    });
        }
    }
}
