/*
 * Fetches the OAID once through MdidSdkHelper and shares it with every subscriber of getOAID.
 * Subscriptions made while a fetch is running are queued in emitters; the first one starts a
 * three-second CountDownTimer and calls InitSdk, whose callback is moved to the UI thread to
 * deliver the result. Whichever comes first settles all queued emitters through onSuccess or
 * onError and sets isCompleted: the callback, the timer, or an unexpected InitSdk return code.
 * After that, later subscriptions are answered from the cached oaid with no new fetch.
 */
package com.evdarex.common.utils;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.common.R;
import com.evdarex.datacenter.http.exceptions.ApiException;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.LinkedList;
import java.util.List;

public class OAIDUtil {
    private static OAIDUtil sInstance;

    /**
     * True between starting the SDK call and its settlement; it stops a second subscriber from
     * starting another fetch.
     */
    private boolean isLoading = false;
    /**
     * Once set, later SDK callbacks are ignored and subscriptions read oaid directly.
     */
    private boolean isCompleted = false;
    private String oaid = null;
    /**
     * Subscribers waiting for the fetch; cleared after each settlement.
     */
    private final List<SingleEmitter<String>> emitters = new LinkedList<>();

    public static OAIDUtil getInstance() {
        if (sInstance == null) {
            sInstance = new OAIDUtil();
        }
        return sInstance;
    }

    private OAIDUtil() {
    }

    /**
     * 获取oaid
     */
    public Single<String> getOAID() {
        return Single.<String>create(emitter -> {
                    if (isCompleted) {
                        if (TextUtils.isEmpty(oaid)) {
                            emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.common_failed)));
                        }
                        emitter.onSuccess(oaid);
                        return;
                    }
                    // Queued before the loading check, so subscribers arriving during a fetch
                    // share its result.
                    emitters.add(emitter);
                    if (isLoading) {
                        return;
                    }
                    isLoading = true;
                    // Only onFinish matters: after 3000 ms it fails every waiting emitter if no
                    // result has come.
                    CountDownTimer timer = new CountDownTimer(3 * 1000, 3 * 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            onError();
                        }
                    };
                    timer.start();
                    int errorCode = MdidSdkHelper.InitSdk(Utils.getApp(), true, (support, idSupplier) -> {
                        // Switching to the UI thread keeps state changes on the same thread as the
                        // subscription code.
                        ThreadUtils.runOnUiThread(() -> {
                            // Drops a late answer after the timer or an init error has already
                            // settled the fetch.
                            if (isCompleted) {
                                return;
                            }
                            timer.cancel();
                            if (support && idSupplier != null) {
                                String id = idSupplier.getOAID();
                                if (TextUtils.isEmpty(id)) {
                                    onError();
                                } else {
                                    //oaid全部由0和-组成时视为无效
                                    if (CentralHub.getService(IConfigProvider.class).getLocalConfig().getOaid().isTreatZeroAsNull()
                                            && id.matches("[0-]+")) {
                                        // With the setting on, an id made only of zeros and dashes
                                        // matches [0-]+ and fails, while any other character makes
                                        // it pass.
                                        onError();
                                    } else {
                                        onSuccess(id);
                                    }
                                }
                            } else {
                                onError();
                            }
                        });
                    });
                    // any other init result is treated as failure
                    if (errorCode != 1008614) {
                        // The timer is cancelled so it cannot fire later; a callback arriving
                        // afterwards is dropped by the isCompleted check.
                        timer.cancel();
                        onError();
                    }
                }
        ).subscribeOn(AndroidSchedulers.mainThread());
    }

    private void onSuccess(String id) {
        isLoading = false;
        isCompleted = true;
        oaid = id;
        // Every emitter queued during the fetch receives the same id.
        for (SingleEmitter<String> emitter : emitters) {
            emitter.onSuccess(id);
        }
        emitters.clear();
    }

    final void onError() {
        isLoading = false;
        isCompleted = true;
        // One exception instance is shared by all pending emitters.
        ApiException exception = new ApiException(1, Utils.getApp().getString(R.string.common_failed));
        for (SingleEmitter<String> emitter : emitters) {
            emitter.onError(exception);
        }
        emitters.clear();
    }
}
