/*
 * Fetches the Android ID once and shares the outcome with every caller through a Single. The first
 * subscription registers a listener and calls start, which reads the ID synchronously and marks
 * the fetch finished. Later subscriptions read the cached mAndroidId, or get an error if it came
 * back empty. A failure is cached as well, because mIsStarted is never reset, so there is no retry
 * within the process. Subscription runs on the main thread, so the flags and listener list are
 * only changed from that thread.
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
 * AndroidId管理
 */
public class AndroidIdHelper {

    /**
     * Guards start so that the ID is read at most once.
     */
    private boolean mIsStarted = false;//是否开始获取
    /**
     * Once true, getAndroidId answers from the cached value instead of adding a listener.
     */
    private boolean mIsFinished = false;//是否结束获取
    private String mAndroidId;
    private final List<AndroidIdListener> mListeners = new ArrayList<>();//androidId监听器集合

    private static AndroidIdHelper sInstance;

    private AndroidIdHelper() {
    }

    public static AndroidIdHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AndroidIdHelper();
        }
        return sInstance;
    }

    public Single<String> getAndroidId() {
        // This body runs on the main thread because of the subscribeOn below.
        return Single.<String>create(emitter -> {
                    if (mIsFinished) {
                        if (TextUtils.isEmpty(mAndroidId)) {
                            emitter.onError(new Throwable(Utils.getApp().getString(R.string.common_failed)));
                        } else {
                            emitter.onSuccess(mAndroidId);
                        }
                    } else {
                        // Each listener removes itself before emitting, so it fires once and the
                        // list does not keep finished emitters.
                        addListener(new AndroidIdListener() {
                            @Override
                            public void onSuccess(String androidId) {
                                removeListener(this);
                                emitter.onSuccess(androidId);
                            }

                            @Override
                            public void onFailed() {
                                removeListener(this);
                                emitter.onError(new Throwable(Utils.getApp().getString(R.string.common_failed)));
                            }
                        });
                        // Because checkAndroidId is synchronous, on first use the listener just
                        // added is notified before create returns.
                        start();
                    }
                }
        ).subscribeOn(AndroidSchedulers.mainThread());
    }

    private void addListener(AndroidIdListener listener) {
        if (listener == null) {
            return;
        }
        // The duplicate check uses equals, and each anonymous listener is a new object, so
        // listeners from getAndroidId are always added.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    final void removeListener(AndroidIdListener listener) {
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
        checkAndroidId();
    }

    private void checkAndroidId() {
        // A null or empty ID counts as failure.
        String androidId = DeviceUtils.getAndroidID();
        if (TextUtils.isEmpty(androidId)) {
            onFailed();
        } else {
            onSuccess(androidId);
        }
    }

    private void onSuccess(String androidId) {
        finishFetchAndroidId();
        mAndroidId = androidId;
        // Iterates a copy because each listener removes itself from mListeners during its
        // callback, which would otherwise throw ConcurrentModificationException.
        for (AndroidIdListener listener : new ArrayList<>(mListeners)) {
            listener.onSuccess(androidId);
        }
    }

    private void onFailed() {
        finishFetchAndroidId();
        for (AndroidIdListener listener : new ArrayList<>(mListeners)) {
            // Same copy for the same reason: failure listeners also remove themselves.
            listener.onFailed();
        }
    }

    private void finishFetchAndroidId() {
        mIsFinished = true;
    }

    public interface AndroidIdListener {
        void onSuccess(String androidId);

        void onFailed();
    }
}
