/*
 * Builds one Retrofit service on demand and runs its calls, sorting each reply into success,
 * server refusal or failure for an ApiCallback. getService creates the service lazily, with an
 * interceptor that adds the stored token and the User-Agent to each request. setBaseUrl drops the
 * service so that the next getService rebuilds it against the new address. execute is where the
 * service's replies are read, and the upload helpers wrap files as multipart parts before passing
 * through it.
 */
package network;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cache.MobileCache;
import cn.telrirex.moliaoplus.model.moliao.BaseEntity;
import cn.telrirex.moliaoplus.model.moliao.FileLoadEntity;
import cn.telrirex.moliaoplus.model.moliao.FilesLoadEntity;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import util.LogUtil;
import util.ToastUtils;

/**
 * The second set's HTTP client. The server address is a setting: the system property
 * "moliao.api.baseUrl", or {@link #setBaseUrl}; by default the stand-in server on this machine.
 * Callbacks run on the main thread.
 */
public class ApiClient {

    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:18480/";

    /**
     * Read once when the class loads; later changes go only through setBaseUrl.
     */
    private static String baseUrl = System.getProperty("moliao.api.baseUrl", DEFAULT_BASE_URL);
    private static ApiService service;

    public static synchronized void setBaseUrl(String url) {
        // A missing trailing slash is added, since Retrofit rejects a base URL without one.
        // Clearing service makes the next getService use the new address, while services already
        // handed out keep the old one.
        baseUrl = url.endsWith("/") ? url : url + "/";
        service = null;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static synchronized ApiService getService() {
        if (service == null) {
            // Runs for each request. The token header goes out only when MobileCache holds a
            // non-empty token, so calls made before login are sent without it.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request.Builder builder = chain.request().newBuilder();
                String token = MobileCache.getToken();
                if (!TextUtils.isEmpty(token)) {
                    builder.header("token", token);
                }
                builder.header("User-Agent", DeviceInfo.userAgent);
                return chain.proceed(builder.build());
            }).build();
            // Posting Retrofit's callbacks to the main looper lets ApiCallback methods touch views
            // and show toasts directly.
            Handler main = new Handler(Looper.getMainLooper());
            service = new Retrofit.Builder().baseUrl(baseUrl).client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(main::post)
                    .build().create(ApiService.class);
        }
        return service;
    }

    public static <T extends BaseEntity<?>> void execute(Call<T> call, final ApiCallback<T> callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
                // A callback whose activity is finishing gets nothing, so a screen closed
                // mid-request is not updated.
                if (callback.isGone()) return;
                T body = response.body();
                // No parsed body, as with an HTTP error reply, becomes onError with the HTTP
                // status code in the text, for example 500.
                if (body == null) {
                    callback.onError("网络请求失败(" + response.code() + ")");
                } else if (body.isSuccess()) {
                    callback.onSuccess(body);
                } else {
                    // A parsed body whose isSuccess is false carries the server's own status and
                    // message to onCodeError.
                    callback.onCodeError(body.getStatus(), body.getMsg());
                }
            }

            @Override
            public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
                // Transport failures are logged even when the callback is gone; only the delivery
                // is skipped.
                LogUtil.error("ApiClient", t);
                if (!callback.isGone()) callback.onError("网络连接失败，请稍后重试");
            }
        });
    }

    public static void upload(String path, ApiCallback<FileLoadEntity> callback) {
        execute(getService().upload(filePart(path)), callback);
    }

    public static void uploadFiles(List<String> paths, ApiCallback<FilesLoadEntity> callback) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (String path : paths) {
            parts.add(filePart(path));
        }
        execute(getService().uploadFiles(parts), callback);
    }

    /**
     * Each file goes under the part name "file" as a generic binary stream; uploadFiles sends one
     * such part per path, in list order.
     */
    private static MultipartBody.Part filePart(String path) {
        File file = new File(path);
        return MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(file, MediaType.parse("application/octet-stream")));
    }

    /**
     * Result of one call. A status other than 200 goes to onCodeError, which by default passes the
     * message on to onError / onFailure (one hook under two names), which shows it unless the
     * callback was made with false.
     * Nothing is delivered once the activity it was made for is finishing.
     */
    public abstract static class ApiCallback<T> {
        private final Context context;
        private final boolean showMessage;

        public ApiCallback(Context context) {
            this.context = context;
            this.showMessage = true;
        }

        /**
         * No context is kept here, so isGone is always false and results arrive even after the
         * screen has finished.
         */
        public ApiCallback(boolean showMessage) {
            this.context = null;
            this.showMessage = showMessage;
        }

        public abstract void onSuccess(@NonNull T data);

        /**
         * A subclass that overrides only this keeps server refusals off the toast path, while
         * network failures still reach onError's default.
         */
        public void onCodeError(int code, String msg) {
            onError(msg);
        }

        public void onError(String msg) {
            onFailure(msg);
        }

        public void onFailure(String msg) {
            if (showMessage && !TextUtils.isEmpty(msg)) {
                ToastUtils.show(msg);
            }
        }

        /**
         * Only a callback built with an Activity can be gone; one built with another context, or
         * with none, never is.
         */
        boolean isGone() {
            return context instanceof Activity && ((Activity) context).isFinishing();
        }
    }
}
