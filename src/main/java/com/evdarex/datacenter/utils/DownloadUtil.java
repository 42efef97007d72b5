package com.evdarex.datacenter.utils;

import com.evdarex.datacenter.http.DownloadResponseBody;
import com.evdarex.datacenter.http.modules.Api;

import io.reactivex.Single;

public final class DownloadUtil {
    private DownloadUtil() {
    }

    // Downloads url into filePath; the listener gets (read, total) as bytes arrive.
    public static Single<Boolean> download(String url, String filePath, DownloadResponseBody.Listener listener) {
        return Api.download(url, filePath, listener);
    }
}
