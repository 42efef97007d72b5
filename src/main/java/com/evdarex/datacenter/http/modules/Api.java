/*
 * Builds RxJava Singles for three transfers: fetching the server configuration from the URL held
 * in the local config, uploading a file, and downloading to a path. Upload wraps the file body in
 * UploadRequestBody only when a progress listener is given. Download writes the response stream to
 * a uniquely named temporary file beside the target on an IO thread, then renames it to the final
 * name; if writing or renaming fails, it deletes the temporary file and fails with an ApiException
 * of code 1. One shared counter both numbers the temporary files and serves as the lock for
 * directory creation.
 */
package com.evdarex.datacenter.http.modules;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.config.beans.ServerConfigBean;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.DownloadResponseBody;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.HttpConverter;
import com.evdarex.datacenter.http.UploadRequestBody;
import com.evdarex.datacenter.http.exceptions.ApiException;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

public final class Api
{
    @NonNull
    public static Single<ServerConfigBean> getServerConfig()
    {
        // The full URL comes from the config service rather than a relative path, and the
        // converter parses the raw response body as JSON with Gson.
        return HttpBuilder.newInstance()
                .url(CentralHub.getService(IConfigProvider.class).getLocalConfig().getServerConfigUrl())
                .method(0)
                .converter(new HttpConverter<ServerConfigBean>(ServerConfigBean.class)
                {
                    @Override
                    public ServerConfigBean convert(Response<String> response, HttpBuilder httpBuilder)
                    {
                        return new Gson().fromJson(response.body(), ServerConfigBean.class);
                    }
                })
                .build(ServerConfigBean.class);
    }

    @NonNull
    public static Single<ResponseBody> upload(@NonNull String url,
                                              @NonNull String contentType,
                                              @NonNull String filePath,
                                              @Nullable UploadRequestBody.Listener listener)
    {
        return upload(url,
                contentType,
                new File(filePath),
                listener);
    }

    @NonNull
    public static Single<ResponseBody> upload(@NonNull String url,
                                              @NonNull String contentType,
                                              @NonNull File file,
                                              @Nullable UploadRequestBody.Listener listener)
    {
        RequestBody requestBody = RequestBody.create(file, MediaType.parse(contentType));
        // Without a listener the plain file body is sent, so no byte counting takes place.
        RequestBody uploadBody = listener != null ? new UploadRequestBody(requestBody, listener) : requestBody;
        return HttpBuilder.newInstance()
                .url(url)
                .upload(uploadBody);
    }

    @NonNull
    public static Single<Boolean> download(@NonNull String url,
                                           @NonNull String filePath,
                                           @Nullable DownloadResponseBody.Listener listener)
    {
        return HttpBuilder.newInstance()
                .url(url)
                .download(listener)
                .observeOn(Schedulers.io())
                .map(responseBody ->
                {
                    // The name joins the base name, the current millis, a four-digit random number
                    // from 0000 to 9999 and a process-wide counter, e.g. target /d/a.zip gives
                    // a-<millis>-0421-7.tmp in /d; the counter keeps apart two downloads started
                    // in the same millisecond even when their random parts match.
                    String tmpFileName = FileUtils.getFileNameNoExtension(filePath)
                            + "-" + System.currentTimeMillis()
                            + "-" + String.format(Locale.getDefault(), "%04d", (int) (Math.random() * 10000))
                            + "-" + sNextDownloadId.getAndIncrement()
                            + ".tmp";
                    String tmpFilePath = PathUtils.join(FileUtils.getDirName(filePath), tmpFileName);
                    File tmpFile = new File(tmpFilePath);
                    if (tmpFile.exists())
                    {
                        // A clash is treated as an error instead of overwriting another download's
                        // temporary file.
                        throw new ApiException(1,
                                Utils.getApp().getString(R.string.datacenter_tmp_file_exist));
                    }
                    // Downloads into one new directory run at once: its creation is done by one of
                    // them at a time, or a second mkdirs fails and the file is not saved.
                    synchronized (sNextDownloadId)
                    {
                        FileUtils.createOrExistsDir(tmpFile.getParentFile());
                    }
                    boolean result = FileIOUtils.writeFileFromIS(tmpFile, responseBody.byteStream());
                    if (result)
                    {
                        // rename is given only the final file name, so the file stays in the
                        // target's directory.
                        result = FileUtils.rename(tmpFile, FileUtils.getFileName(filePath));
                        if (!result)
                        {
                            FileUtils.delete(tmpFile);
                            throw new ApiException(1,
                                    Utils.getApp().getString(R.string.datacenter_rename_tmp_file_failed));
                        }
                    }
                    else
                    {
                        FileUtils.delete(tmpFile);
                        throw new ApiException(1,
                                Utils.getApp().getString(R.string.datacenter_save_file_failed));
                    }
                    return true;
                });
    }

    /**
     * Starts at 1 and grows by one per download; it is also the monitor that serialises directory
     * creation.
     */
    private static final AtomicInteger sNextDownloadId = new AtomicInteger(1);
}
