package helper;

import android.text.TextUtils;

import network.ApiClient;

/**
 * Page addresses: a relative one (as the app's own pages are kept) is resolved against the API
 * server's address setting; an absolute one is left as it is.
 */
public class UrlUtils {

    public static String format(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://")) return url;
        return ApiClient.getBaseUrl() + (url.startsWith("/") ? url.substring(1) : url);
    }
}
