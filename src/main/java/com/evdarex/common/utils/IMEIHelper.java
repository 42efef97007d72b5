/*
 * Obtains the device IMEI once, after asking for the phone permission through the CentralHub
 * permission dialog service, and hands the result to every subscriber of getIMEI. The first
 * subscription adds a listener and calls start, which registers this object for activity lifecycle
 * callbacks and shows the permission dialog. Granting leads to checkIMEI, and refusing leads to
 * onFailed. While the fetch is pending, each newly created BaseActivity either reads the IMEI if
 * READ_PHONE_STATE is granted or shows the dialog again. Finishing, by success or failure,
 * unregisters the callbacks, and the outcome is cached with no retry.
 */
package com.evdarex.common.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;
import com.evdarex.common.R;
import com.evdarex.uikit.activity.BaseActivity;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * IMEI获取助手
 * 在获取权限前，防止多次申请弹窗，使用单例获取IMEI
 */
public class IMEIHelper implements Application.ActivityLifecycleCallbacks {

    /**
     * Guards start so that lifecycle registration and the first dialog happen only once.
     */
    private boolean mIsStarted = false;//是否开始获取
    private boolean mIsFinished = false;//是否结束获取
    private String mIMEI;//存储IMEI
    private final List<IMEIListener> mListeners = new ArrayList<>();//IMEI监听器集合

    private static IMEIHelper sInstance;

    private IMEIHelper() {
    }

    public static IMEIHelper getInstance() {
        if (sInstance == null) {
            sInstance = new IMEIHelper();
        }
        return sInstance;
    }

    public Single<String> getIMEI() {
        return Single.<String>create(emitter -> {
                    // After finishing, subscribers get the cached IMEI, or an error if none was
                    // obtained.
                    if (mIsFinished) {
                        if (TextUtils.isEmpty(mIMEI)) {
                            emitter.onError(new Throwable(Utils.getApp().getString(R.string.common_failed)));
                        } else {
                            emitter.onSuccess(mIMEI);
                        }
                    } else {
                        // The listener removes itself before emitting, so each subscriber is
                        // notified once.
                        addListener(new IMEIListener() {
                            @Override
                            public void onSuccess(String imei) {
                                removeListener(this);
                                emitter.onSuccess(imei);
                            }

                            @Override
                            public void onFailed() {
                                removeListener(this);
                                emitter.onError(new Throwable(Utils.getApp().getString(R.string.common_failed)));
                            }
                        });
                        // Unlike the synchronous helpers, the result usually arrives later from
                        // the dialog callback or a lifecycle event, so the Single stays pending
                        // until then.
                        start();
                    }
                }
        ).subscribeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only called while registered, that is between start and finishFetchIMEI; activities that
        // are not a BaseActivity are ignored.
        if (activity instanceof BaseActivity) {
            // If the permission was granted in the meantime, the IMEI is read directly instead of
            // asking again.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                checkIMEI();
            } else {
                requireIMEI();
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private void addListener(IMEIListener listener) {
        if (listener == null) {
            return;
        }
        // Each anonymous listener from getIMEI is a new object, so the equals-based duplicate
        // check never rejects one.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    final void removeListener(IMEIListener listener) {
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
        // Registering before the dialog lets activities created while it is pending try the check
        // again.
        Utils.getApp().registerActivityLifecycleCallbacks(this);
        requireIMEI();
    }

    /**
     * 申请IMEI权限
     */
    private void requireIMEI() {
        // onPermit reads the IMEI, and onRefuse ends the whole fetch as failed, so every pending
        // subscriber gets the error.
        CentralHub.getService(IPermissionApplyManager.class).showApplyDialog(new IPermissionApplyManager.OnPermissionChangeListener() {
            @Override
            public void onPermit() {
                IMEIHelper.this.checkIMEI();
            }

            @Override
            public void onRefuse() {
                IMEIHelper.this.onFailed();
            }
        }, new PermissionApplyInfo("PHONE", false, false, true));
    }

    private void checkIMEI() {
        String imei = PhoneUtils.getIMEI();
        // An empty result counts as failure even when the permission is granted.
        if (TextUtils.isEmpty(imei)) {
            onFailed();
        } else {
            onSuccess(imei);
        }
    }

    private void onSuccess(String imei) {
        finishFetchIMEI();
        mIMEI = imei;
        // A copy is needed because listeners remove themselves while being notified.
        for (IMEIListener listener : new ArrayList<>(mListeners)) {
            listener.onSuccess(imei);
        }
    }

    private void onFailed() {
        finishFetchIMEI();
        for (IMEIListener listener : new ArrayList<>(mListeners)) {
            listener.onFailed();
        }
    }

    private void finishFetchIMEI() {
        mIsFinished = true;
        // Unregistering stops onActivityCreated from asking again once a result is known.
        Utils.getApp().unregisterActivityLifecycleCallbacks(this);
    }

    public interface IMEIListener {
        void onSuccess(String imei);

        void onFailed();
    }
}
