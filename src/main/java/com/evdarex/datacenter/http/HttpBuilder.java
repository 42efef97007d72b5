/*
 * Fluent builder that collects a method, URL, body options and an optional converter, then turns
 * them into an RxJava Single subscribed on the io scheduler. build and buildOptional pick the
 * request shape from the method and the first non-null body option, convert the ResponseBody and
 * map failures to ApiException through convertError. upload, download and postMultipartBody skip
 * conversion and return the Retrofit Response body. Every path gets its ApiService from
 * getService, which reads the upload and download flags when the request is built, so those flags
 * must be set first.
 */
package com.evdarex.datacenter.http;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.exceptions.ApiException;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;

public class HttpBuilder {
    public static final int HTTP_METHOD_GET = 0;
    public static final int HTTP_METHOD_POST = 1;

    @IntDef({
            HTTP_METHOD_GET,
            HTTP_METHOD_POST,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface HTTPMethod {
    }

    /**
     * Starts as POST in the constructor; any int other than the two constants reaches the error
     * branch of build.
     */
    private int mMethod;
    private String mUrl;
    /**
     * Copy of the map given to params; when non-null it wins over the JSON and form bodies for
     * POST.
     */
    private HashMap<String, Object> mParams;
    private String mFormParams;
    private String mJsonParams;
    private IHttpConverter<?> mConverter;
    /**
     * Set true by upload and never cleared, so a reused builder keeps routing through the upload
     * service.
     */
    private boolean mUpload;
    private boolean mDownload;
    private DownloadResponseBody.Listener mDownloadListener;

    private HttpBuilder() {
        mMethod = HTTP_METHOD_POST;
        mUpload = false;
        mDownload = false;
    }

    public static HttpBuilder newInstance() {
        return new HttpBuilder();
    }

    public HttpBuilder method(@HTTPMethod int method) {
        mMethod = method;
        return this;
    }

    @HTTPMethod
    public int getMethod() {
        return mMethod;
    }

    public HttpBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Stores a shallow copy, so later edits to the caller's map do not change the request; null
     * clears earlier params.
     */
    public HttpBuilder params(Map<String, Object> params) {
        mParams = params == null ? null : new HashMap<>(params);
        return this;
    }

    @Nullable
    public HashMap<String, Object> getParams() {
        return mParams;
    }

    public HttpBuilder formParams(String formParams) {
        mFormParams = formParams;
        return this;
    }

    @Nullable
    public String getFormParams() {
        return mFormParams;
    }

    public HttpBuilder jsonParams(String jsonParams) {
        mJsonParams = jsonParams;
        return this;
    }

    @Nullable
    public String getJsonParams() {
        return mJsonParams;
    }

    public HttpBuilder converter(IHttpConverter<?> converter) {
        mConverter = converter;
        return this;
    }

    @Nullable
    public IHttpConverter<?> getConverter() {
        return mConverter;
    }

    @SuppressWarnings({"unchecked"})
    public <M> Single<M> build(Class<M> clazz) {
        // Uses the converter from converter() if set, else a new HttpConverter for clazz; the cast
        // is unchecked, so a preset converter must produce M or a ClassCastException appears where
        // the value is used.
        IHttpConverter<M> converter = (IHttpConverter<M>) (mConverter != null ? mConverter : new HttpConverter<>(clazz));
        switch (mMethod) {
            // GET sends only mUrl; params, JSON and form settings are ignored on this path.
            case HTTP_METHOD_GET:
                return get(mUrl, converter);
            case HTTP_METHOD_POST:
                // POST bodies follow a fixed order: params map, then JSON string, then form
                // string, else an empty POST; e.g. with both params and jsonParams set, only
                // params are sent.
                if (null != mParams) {
                    return post(mUrl, mParams, converter);
                } else if (null != mJsonParams) {
                    return post(mUrl, mJsonParams, converter);
                } else if (null != mFormParams) {
                    return postFormString(mUrl, mFormParams, converter);
                } else {
                    return post(mUrl, converter);
                }
            default:
                // Reached only for a method value outside the two constants; the Single fails with
                // java.lang.Error, not ApiException.
                return Single.error(new Error("Unsupported http method: " + mMethod));
        }
    }

    @SuppressWarnings({"unchecked"})
    public <M> Single<Optional<M>> buildOptional(Class<M> clazz) {
        // Always creates a new HttpConverterOptional, so a converter set through converter() is
        // ignored here; the body order matches build.
        HttpConverterOptional<M> converter = new HttpConverterOptional<>(clazz);
        switch (mMethod) {
            case HTTP_METHOD_GET:
                return get(mUrl, converter);
            case HTTP_METHOD_POST:
                if (null != mParams) {
                    return post(mUrl, mParams, converter);
                } else if (null != mJsonParams) {
                    return post(mUrl, mJsonParams, converter);
                } else if (null != mFormParams) {
                    return postFormString(mUrl, mFormParams, converter);
                } else {
                    return post(mUrl, converter);
                }
            default:
                return Single.error(new Error("Unsupported http method: " + mMethod));
        }
    }

    public Single<ResponseBody> upload(RequestBody requestBody) {
        // The flag must be set before the request is created, because getService reads it at once
        // to pick the upload API.
        mUpload = true;
        return upload(mUrl, requestBody);
    }

    public boolean isUpload() {
        return mUpload;
    }

    public Single<ResponseBody> download(DownloadResponseBody.Listener listener) {
        // Flag and listener are stored first so getService can hand the listener to the download
        // API it selects.
        mDownload = true;
        mDownloadListener = listener;
        return download(mUrl);
    }

    public boolean isDownload() {
        return mDownload;
    }

    public Single<String> postMultipartBody(MultipartBody body) {
        return post(mUrl, body);
    }

    private ApiService getService() {
        // Upload takes priority when both flags are set.
        if (mUpload) {
            return HttpMethods.getInstance().getUploadApi();
        } else if (mDownload) {
            return HttpMethods.getInstance().getDownloadApi(mDownloadListener);
        } else {
            return HttpMethods.getInstance().getApi();
        }
    }

    @SuppressWarnings({"unchecked"})
    private <M> Single<M> convertError(Throwable throwable) {
        // Network-level failures (non-2xx HTTP response, unknown host, socket timeout) become
        // ApiException code -2 with the localized net-error string; e.g. a SocketTimeoutException
        // turns into ApiException(-2, that text).
        if (throwable instanceof HttpException
                || throwable instanceof UnknownHostException
                || throwable instanceof SocketTimeoutException) {
            return (Single<M>) Single.error(new ApiException(-2, Utils.getApp().getString(R.string.datacenter_http_net_error)));
        } else if (throwable instanceof ApiException) {
            return (Single<M>) Single.error(throwable);
        } else {
            // Any other failure becomes code -200 carrying the throwable's localized message,
            // which can be null.
            return Single.error(new ApiException(-200, throwable.getLocalizedMessage()));
        }
    }

    private <M> Single<M> get(String url,
                              IHttpConverter<M> converter) {
        // getService runs when this method is called, not at subscription; the converter receives
        // this builder, and because it runs in map before onErrorResumeNext, its exceptions also
        // pass through convertError.
        return HttpWrapper.wrapper(getService()
                .get(url)
                .map(responseBody -> converter.convert(responseBody, this))
                .onErrorResumeNext(this::convertError)
                .subscribeOn(Schedulers.io()));
    }

    private <M> Single<M> post(String url,
                               IHttpConverter<M> converter) {
        return HttpWrapper.wrapper(getService()
                .post(url)
                .map(responseBody -> converter.convert(responseBody, this))
                .onErrorResumeNext(this::convertError)
                .subscribeOn(Schedulers.io()));
    }

    private <M> Single<M> post(String url, HashMap<String, Object> params,
                               IHttpConverter<M> converter) {
        return HttpWrapper.wrapper(getService()
                .post(url, params)
                .map(responseBody -> converter.convert(responseBody, this))
                .onErrorResumeNext(this::convertError)
                .subscribeOn(Schedulers.io()));
    }

    private <M> Single<M> post(String url, String jsonParams,
                               IHttpConverter<M> converter) {
        return HttpWrapper.wrapper(getService()
                .post(url, RequestBody.create(jsonParams, MediaType.parse("application/json; charset=UTF-8")))
                .map(responseBody -> converter.convert(responseBody, this))
                .onErrorResumeNext(this::convertError)
                .subscribeOn(Schedulers.io()));
    }

    private <M> Single<M> postFormString(String url, String formParams,
                                         IHttpConverter<M> converter) {
        return HttpWrapper.wrapper(getService()
                .post(url, RequestBody.create(formParams, MediaType.parse("application/x-www-form-urlencoded; charset=utf-8")))
                .map(responseBody -> converter.convert(responseBody, this))
                .onErrorResumeNext(this::convertError)
                .subscribeOn(Schedulers.io()));
    }

    private Single<String> post(String url,
                                MultipartBody body) {
        // convertError sits before map(Response::body) here, and in upload and download, so only
        // failures of the service call itself are converted.
        return HttpWrapper.wrapper(getService()
                .post(url, body)
                .onErrorResumeNext(this::convertError)
                .map(Response::body)
                .subscribeOn(Schedulers.io()));
    }

    private Single<ResponseBody> upload(String url,
                                        RequestBody requestBody) {
        return HttpWrapper.wrapper(getService()
                .upload(url, requestBody)
                .onErrorResumeNext(this::convertError)
                .map(Response::body)
                .subscribeOn(Schedulers.io()));
    }

    private Single<ResponseBody> download(String url) {
        return HttpWrapper.wrapper(getService()
                .download(url)
                .onErrorResumeNext(this::convertError)
                .map(Response::body)
                .subscribeOn(Schedulers.io()));
    }
}
