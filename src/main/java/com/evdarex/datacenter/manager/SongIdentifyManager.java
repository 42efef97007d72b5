/*
 * Identifies a recorded audio file by posting it, with an HMAC-SHA1 signature, to a configured
 * identify endpoint, and turns the answer into a Single<Boolean>. At most one request is in
 * flight, tracked in mIdentifyWrapper. A subscriber for the same path and title joins that
 * request's emitter list, while a different request cancels it and fails its waiters first. When
 * the HTTP call ends, notifyIdentifySuccess or notifyIdentifyError clears the wrapper and passes
 * the result to every collected emitter. Success always emits true; any failure, including a
 * non-zero service status, arrives as an Error.
 */
package com.evdarex.datacenter.manager;

import android.text.TextUtils;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.config.beans.LocalConfigBean;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.HttpBuilder;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SongIdentifyManager {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile SongIdentifyManager sInstance = null;

    /**
     * The in-flight request, or null when idle; each notify method clears it before emitting.
     */
    private IdentifyWrapperBean mIdentifyWrapper;

    private SongIdentifyManager() {
    }

    public static SongIdentifyManager getInstance() {
        if (sInstance == null) {
            synchronized (SongIdentifyManager.class) {
                if (sInstance == null) {
                    sInstance = new SongIdentifyManager();
                }
            }
        }
        return sInstance;
    }

    public Single<Boolean> identify(String path, String title) {
        // The body runs on every subscription, so each subscriber either joins a request, replaces
        // it or starts a new one.
        return Single.create(emitter -> {
            // A null or empty path fails at once and leaves the in-flight request untouched.
            if (TextUtils.isEmpty(path)) {
                emitter.onError(new Error(Utils.getApp().getString(R.string.datacenter_room_sing_audio_identify_failed)));
            } else {
                //相同文件与标题的识别合并，否则取消之前的识别
                if (mIdentifyWrapper != null) {
                    // Objects.equals treats two null titles as equal, so such calls are merged as
                    // well.
                    if (Objects.equals(mIdentifyWrapper.getPath(), path) && Objects.equals(mIdentifyWrapper.getTitle(), title)) {
                        mIdentifyWrapper.getEmitters().add(emitter);
                        return;
                    } else {
                        // A disposed subscription no longer reaches notifyIdentifyError, so the
                        // old waiters are failed here explicitly before the new request takes
                        // over.
                        mIdentifyWrapper.getDisposable().dispose();
                        notifyIdentifyError(new Error(Utils.getApp().getString(R.string.datacenter_room_sing_audio_identify_failed)));
                    }
                }
                //读取文件数据
                byte[] voiceData = FileIOUtils.readFile2BytesByChannel(path);
                // An unreadable file fails only this subscriber; a request cancelled above stays
                // cancelled.
                if (voiceData == null) {
                    emitter.onError(new Error(Utils.getApp().getString(R.string.datacenter_room_sing_audio_identify_failed)));
                    return;
                }
                //组装新的记录
                IdentifyWrapperBean wrapper = new IdentifyWrapperBean();
                wrapper.setPath(path);
                wrapper.setTitle(title);
                List<SingleEmitter<Boolean>> emitters = new ArrayList<>();
                emitters.add(emitter);
                wrapper.setEmitters(emitters);
                // Stored before subscribing, so a result delivered during subscribe still finds
                // this wrapper and its emitters.
                mIdentifyWrapper = wrapper;
                //开始识别
                wrapper.setDisposable(doIdentify(voiceData, title)
                        .observeOn(Schedulers.trampoline())
                        .doFinally(() -> wrapper.setDisposable(null))
                        .subscribe(song -> notifyIdentifySuccess(), this::notifyIdentifyError));
            }
        });
    }

    /**
     * 开始实际的匹配逻辑
     */
    private Single<Boolean> doIdentify(byte[] voiceData, String title) {
        final String SIGNATURE_VERSION = "1";
        final String DATA_TYPE = "audio";
        final String SIGNATURE_FORMAT = "POST\n/v1/identify\n%s\n%s\n%s\n%s";

        String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);//必须是秒，不得使用毫秒

        LocalConfigBean.LocalACRCloudConfig acrCloudConfig = CentralHub.getService(IConfigProvider.class).getLocalConfig().getAcrCloud();
        String acrCloudHost = acrCloudConfig.getHost();
        String acrCloudAccessKey = acrCloudConfig.getAppKey();
        String acrCloudSecretKey = acrCloudConfig.getAppSecret();

        String requestUrl = "https://" + acrCloudHost + "/v1/identify";
        // With access key K and timestamp T, the signed text is six newline-separated lines: POST,
        // /v1/identify, K, audio, 1, T.
        String stringToSign = String.format(SIGNATURE_FORMAT, acrCloudAccessKey, DATA_TYPE, SIGNATURE_VERSION, timestamp);
        // The secret key signs the text; if the HMAC result is null, the signature is left empty.
        String signature = encryptByHMACSHA1(stringToSign.getBytes(), acrCloudSecretKey.getBytes());
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // The raw file bytes are sent as the sample part, labelled audio/aac, and sample_bytes
        // repeats their length.
        builder.addFormDataPart("sample", "sample", RequestBody.create(voiceData, MediaType.parse("audio/aac")));
        builder.addFormDataPart("access_key", acrCloudAccessKey);
        builder.addFormDataPart("sample_bytes", String.valueOf(voiceData.length));
        builder.addFormDataPart("timestamp", timestamp);
        builder.addFormDataPart("signature", signature);
        builder.addFormDataPart("data_type", DATA_TYPE);
        builder.addFormDataPart("signature_version", SIGNATURE_VERSION);
        builder.addFormDataPart("title", title);
        builder.setType(MultipartBody.FORM);
        MultipartBody body = builder.build();

        return HttpBuilder.newInstance()
                .url(requestUrl)
                .postMultipartBody(body)
                .map((String json) -> {
                    ACRCloudIdentifyBean bean = new Gson().fromJson(json, ACRCloudIdentifyBean.class);
                    // Status code 0 is the only success; any other code throws the service
                    // message, so the subscriber's error path notifies every waiter.
                    if (bean.getStatus().getCode() != 0) {
                        throw new Error(bean.getStatus().getMsg());
                    }
                    // Nothing else in the response is read, so success is always true.
                    boolean result = true;
                    return result;
                });
    }

    private String encryptByHMACSHA1(byte[] data, byte[] key) {
        byte[] rawHmac = EncryptUtils.encryptHmacSHA1(data, key);
        if (rawHmac != null) {
            return EncodeUtils.base64Encode2String(rawHmac);
        }
        return "";
    }

    /**
     * The wrapper is cleared before emitting, so an emitter callback that calls identify again
     * starts a fresh request instead of joining this finished one.
     */
    private void notifyIdentifyError(Throwable t) {
        IdentifyWrapperBean wrapper = mIdentifyWrapper;
        mIdentifyWrapper = null;
        if (wrapper != null) {
            for (SingleEmitter<Boolean> emitter : wrapper.getEmitters()) {
                emitter.onError(t);
            }
        }
    }

    private void notifyIdentifySuccess() {
        IdentifyWrapperBean wrapper = mIdentifyWrapper;
        mIdentifyWrapper = null;
        if (wrapper != null) {
            for (SingleEmitter<Boolean> emitter : wrapper.getEmitters()) {
                emitter.onSuccess(true);
            }
        }
    }

    /**
     * Bookkeeping for the in-flight request: its key (path and title), its HTTP subscription and
     * every emitter waiting on it.
     */
    private static class IdentifyWrapperBean {

        private String path;

        private String title;

        /**
         * Becomes null once the request has finished, set by doFinally.
         */
        private Disposable disposable;

        private List<SingleEmitter<Boolean>> emitters;

        public void setPath(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setDisposable(Disposable disposable) {
            this.disposable = disposable;
        }

        public Disposable getDisposable() {
            return disposable;
        }

        public void setEmitters(List<SingleEmitter<Boolean>> emitters) {
            this.emitters = emitters;
        }

        public List<SingleEmitter<Boolean>> getEmitters() {
            return emitters;
        }

    }

    /**
     * Gson target for the identify response; only status is mapped, and only its code and message
     * are read.
     */
    private static class ACRCloudIdentifyBean {
        private StatusBean status;

        public void setStatus(StatusBean status) {
            this.status = status;
        }

        public StatusBean getStatus() {
            return status;
        }

        public static class StatusBean {
            private int code;
            private String msg;
            private String version;

            public void setCode(int code) {
                this.code = code;
            }

            public int getCode() {
                return code;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public String getMsg() {
                return msg;
            }

            public void setVersion(String version) {
                this.version = version;
            }

            public String getVersion() {
                return version;
            }
        }
    }

}
