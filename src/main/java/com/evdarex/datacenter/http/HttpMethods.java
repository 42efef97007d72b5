/*
 * The single instance builds one OkHttpClient whose interceptor adds the headers and records the
 * server clock offset. Retrofit services are built from that client against mBaseUrl. getApi
 * caches its service until setBaseUrl changes the URL, while getDownloadApi builds a new client
 * and service on every call. Until setBaseUrl runs, requests go to the default address on the
 * local host.
 */
package com.evdarex.datacenter.http;

import android.text.TextUtils;

import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Holds the Retrofit services. Every request carries the headers of DataCenter.getHttpHeaders()
 * and the login token; each response's Date header keeps getServerTime() in step with the server.
 */
public final class HttpMethods {
    private static final HttpMethods sInstance = new HttpMethods();
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    private final OkHttpClient mClient;
    /**
     * Always stored with a trailing slash, which Retrofit requires of a base URL.
     */
    private volatile String mBaseUrl = "http://127.0.0.1/";
    /**
     * Volatile for the double-checked lazy creation in getApi. Null means the next getApi must
     * build a new service.
     */
    private volatile ApiService mApi;
    /**
     * Server time minus local time in ms, from the last response that had a Date header. It stays
     * 0 until such a response arrives.
     */
    private volatile long mServerTimeOffset;

    private HttpMethods() {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request.Builder builder = chain.request().newBuilder();
                    // The headers are read again for every request, so changes to DataCenter's
                    // header map apply at once. Null values are skipped because OkHttp rejects
                    // them.
                    for (Map.Entry<String, String> header : DataCenter.getInstance().getHttpHeaders().entrySet()) {
                        if (header.getValue() != null) {
                            // header() replaces any header of the same name already on the request
                            // instead of adding a second one.
                            builder.header(header.getKey(), header.getValue());
                        }
                    }
                    String token = SelfInfoProxy.getInstance().getToken();
                    if (!TextUtils.isEmpty(token)) {
                        // Set after the common headers, so it overrides any "token" entry taken
                        // from that map.
                        builder.header("token", token);
                    }
                    okhttp3.Response response = chain.proceed(builder.build());
                    Date date = response.headers().getDate("Date");
                    if (date != null) {
                        // Example: a Date of 1,000,000 ms read at local time 995,000 ms gives an
                        // offset of +5,000. Date has only one-second precision and includes
                        // transit time, so the offset is approximate.
                        mServerTimeOffset = date.getTime() - System.currentTimeMillis();
                    }
                    return response;
                })
                .build();
    }

    public static HttpMethods getInstance() {
        return sInstance;
    }

    public synchronized void setBaseUrl(String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }
        // A missing slash is added, so "x" and "x/" count as the same URL and don't reset the
        // service.
        String url = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        if (!url.equals(mBaseUrl)) {
            mBaseUrl = url;
            // Clearing the cached service makes the next getApi build one against the new URL.
            // Services already handed out keep the old one.
            mApi = null;
        }
    }

    public ApiService getApi() {
        ApiService api = mApi;
        if (api == null) {
            synchronized (this) {
                // The second check inside the lock stops two threads from both creating a service.
                // Returning the local copy means a setBaseUrl that clears mApi at that moment
                // can't make this method return null.
                if (mApi == null) {
                    mApi = create(mClient);
                }
                api = mApi;
            }
        }
        return api;
    }

    public ApiService getUploadApi() {
        // Uploads share the ordinary service and client, including its 60 s write timeout.
        return getApi();
    }

    /**
     * Each call gets its own client and service, so every download reports to its own listener.
     * newBuilder keeps the original client's timeouts and header interceptor.
     */
    public ApiService getDownloadApi(DownloadResponseBody.Listener listener) {
        return create(mClient.newBuilder()
                .addNetworkInterceptor(chain -> {
                    okhttp3.Response response = chain.proceed(chain.request());
                    return response.newBuilder().body(new DownloadResponseBody(response.body(), listener)).build();
                })
                .build());
    }

    public long getServerTime() {
        // Local time corrected by the last recorded offset. Before any response arrives it equals
        // local time.
        return System.currentTimeMillis() + mServerTimeOffset;
    }

    /**
     * Reads mBaseUrl when the service is built, so each service stays bound to the URL that was
     * current then.
     */
    private ApiService create(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(mBaseUrl)
                .client(client)
                .addConverterFactory(new StringJsonConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * Reads String bodies as text and writes Map bodies as JSON.
     */
    private static final class StringJsonConverterFactory extends Converter.Factory {
        private final Gson mGson = new Gson();

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Returns null for every other type, so Retrofit asks the next factory. ResponseBody
            // return types are handled by Retrofit's built-in converters.
            return type == String.class ? (Converter<ResponseBody, String>) ResponseBody::string : null;
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            Type raw = type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
            // Example: the Map<String, Object> parameter has the raw type Map, so it is sent as a
            // JSON object. RequestBody and MultipartBody parameters get null here and are passed
            // through by Retrofit's built-in converter.
            return raw instanceof Class && Map.class.isAssignableFrom((Class<?>) raw)
                    ? (Converter<Object, RequestBody>) value -> RequestBody.create(mGson.toJson(value), JSON)
                    : null;
        }
    }
}
