/*
 * Reads the device MAC address once and shares the result with all subscribers of getMac. The
 * first subscription registers a self-removing listener and calls start, which reads the address
 * synchronously, so that first subscriber is answered before create returns. After that,
 * mIsFinished routes every subscription to the cached mMac, with an error when it is empty. Since
 * mIsStarted stays true, a failed read is never retried.
 */
package com.evdarex.common.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.common.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Mac管理
 */
public class MacHelper {

    /**
     * Guards start so the address is read at most once.
     */
    private boolean mIsStarted = false;//是否开始获取
    private boolean mIsFinished = false;//是否结束获取
    private String mMac;
    private final List<MacListener> mListeners = new ArrayList<>();//Mac监听器集合

    private static MacHelper sInstance;

    private MacHelper() {
    }

    public static MacHelper getInstance() {
        if (sInstance == null) {
            sInstance = new MacHelper();
        }
        return sInstance;
    }

    public Single<String> getMac() {
        // Runs on the main thread through subscribeOn, so the flags and the list change on one
        // thread only.
        return Single.<String>create(emitter -> {
                    if (mIsFinished) {
                        if (TextUtils.isEmpty(mMac)) {
                            emitter.onError(new Throwable(Utils.getApp().getString(R.string.common_failed)));
                        } else {
                            emitter.onSuccess(mMac);
                        }
                    } else {
                        // Removing itself before emitting keeps mListeners from holding finished
                        // emitters.
                        addListener(new MacListener() {
                            @Override
                            public void onSuccess(String mac) {
                                removeListener(this);
                                emitter.onSuccess(mac);
                            }

                            @Override
                            public void onFailed() {
                                removeListener(this);
                                emitter.onError(new Throwable(Utils.getApp().getString(R.string.common_failed)));
                            }
                        });
                        start();
                    }
                }
        ).subscribeOn(AndroidSchedulers.mainThread());
    }

    private void addListener(MacListener listener) {
        if (listener == null) {
            return;
        }
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    final void removeListener(MacListener listener) {
        if (listener == null) {
            return;
        }
        mListeners.remove(listener);
    }

    private void start() {
        if (mIsStarted) {
            return;
        }
        mIsStarted = true;
        checkMac();
    }

    private void checkMac() {
        // A null or empty address is reported as failure.
        String mac = DeviceUtils.getMacAddress();
        if (TextUtils.isEmpty(mac)) {
            onFailed();
        } else {
            onSuccess(mac);
        }
    }

    private void onSuccess(String mac) {
        finishFetchMac();
        mMac = mac;
        // Iterates a copy because listeners remove themselves during the callback.
        for (MacListener listener : new ArrayList<>(mListeners)) {
            listener.onSuccess(mac);
        }
    }

    private void onFailed() {
        finishFetchMac();
        for (MacListener listener : new ArrayList<>(mListeners)) {
            listener.onFailed();
        }
    }

    private void finishFetchMac() {
        // Only the finish flag is set; unlike IMEIHelper there is no lifecycle registration to
        // undo.
        mIsFinished = true;
    }

    public interface MacListener {
        void onSuccess(String mac);

        void onFailed();
    }
}
