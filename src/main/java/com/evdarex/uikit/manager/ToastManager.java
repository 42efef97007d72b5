/*
 * Shows short toasts, centered on screen, on the main thread and only while the app is in the
 * foreground. A call from another thread is logged with a stack trace and reposted to the UI
 * thread, where the same method runs again and passes the thread check. On API 25 the toast's
 * internal handler is swapped by reflection for a proxy that swallows BadTokenException raised
 * while the toast's messages are handled.
 */
package com.evdarex.uikit.manager;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;

import es.dmoral.toasty.Toasty;

import java.lang.reflect.Field;

public class ToastManager {
    private static final String TAG = ToastManager.class.getSimpleName();
    private static ToastManager sInstance;

    private ToastManager() {

    }

    public static ToastManager getInstance() {
        if (sInstance == null) {
            sInstance = new ToastManager();
        }
        return sInstance;
    }

    public void toastInfo(@StringRes int strId) {
        toastInfo(Utils.getApp().getString(strId));
    }

    public void toastInfo(String text) {
        if (!ThreadUtils.isMainThread()) {
            // The new Throwable only records the caller's stack for the log; nothing is thrown.
            Log.w(TAG, "toast not main thread", new Throwable());
            ThreadUtils.runOnUiThread(() -> toastInfo(text));
            return;
        }
        safeToast(text);
    }

    public void toastError(@StringRes int strId) {
        toastError(Utils.getApp().getString(strId));
    }

    public void toastError(String text) {
        if (!ThreadUtils.isMainThread()) {
            CentralHub.getService(ILogger.class).e(TAG, "toast not main thread", new Throwable());
            ThreadUtils.runOnUiThread(() -> toastError(text));
            return;
        }
        safeToast(text);
    }

    private void safeToast(String text) {
        // Toasts requested while the app is in the background are dropped, not queued.
        if (AppUtils.isAppForeground()) {
            Toast toast = Toasty.custom(Utils.getApp(), text, null, Toast.LENGTH_SHORT, false);
            toast.setGravity(Gravity.CENTER, 0, 0);
            // Applied only when SDK_INT equals N_MR1 (API 25); other versions show the toast
            // unchanged.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                hookToast(toast);
            }
            toast.show();
        }
    }

    private static void hookToast(Toast toast) {
        try {
            // Reads Toast's private mTN object and then its mHandler field. If either field is
            // missing or inaccessible, the stack trace is printed and the toast is shown without
            // the proxy.
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            Handler handler = (Handler) handlerField.get(tn);
            handlerField.set(tn, new HandlerProxy(handler));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Built on the main thread, so the no-argument Handler constructor binds it to the main
     * looper. Each message is forwarded to the wrapped handler's handleMessage, and only
     * BadTokenException is caught.
     */
    private static class HandlerProxy extends Handler {
        private final Handler mHandler;

        public HandlerProxy(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            try {
                mHandler.handleMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                //ignore error
            }
        }
    }
}
