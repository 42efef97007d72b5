/*
 * Shows info and error toasts through ToastManager, and turns throwables into error toasts after
 * filtering. A DatabaseException is silent while no user is logged in, and an ApiException with
 * any listed code is silent. Other throwables show their localized message, or a generic failure
 * string when it is empty, and are then logged.
 */
package com.evdarex.common.services;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.common.R;
import com.evdarex.datacenter.db.DatabaseException;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.uikit.manager.ToastManager;

public class ToastImpl implements IToast {
    private static final String TAG = ToastImpl.class.getSimpleName();
    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static ToastImpl sInstance;

    private ToastImpl(){
    }

    public static ToastImpl getInstance(){
        if(sInstance == null){
            sInstance = new ToastImpl();
        }
        return sInstance;
    }

    @Override
    public void toastInfo(String msg){
        ToastManager.getInstance().toastInfo(msg);
    }

    @Override
    public void toastInfo(int resId){
        ToastManager.getInstance().toastInfo(resId);
    }

    @Override
    public void toastError(String msg){
        ToastManager.getInstance().toastError(msg);
    }

    @Override
    public void toastError(int resId){
        ToastManager.getInstance().toastError(resId);
    }

    @Override
    public void toastThrowable(Throwable t) {
        // Database errors are shown only while a user is logged in; when logged out the method
        // returns with no toast or log.
        if(t instanceof DatabaseException) {
            if(!VerifyRepository.getInstance().isLogined()) {
                return;
            }
        }
        if(t instanceof ApiException) {
            // These codes return before both the toast and the log, so they leave no trace here.
            int code = ((ApiException)t).getCode();
            // 这些错误码不提示
            if(code == -102 ||
                    code == 13 ||
                    code == 19 ||
                    code == 20 ||
                    code == 700 ||
                    code == 701 ||
                    code == 9 ||
                    code == 10 ||
                    code == 11) {
                return;
            }
        }
        // TextUtils.isEmpty covers both null and "", so a throwable without a message still shows
        // the common_failed text.
        toastError(TextUtils.isEmpty(t.getLocalizedMessage())?Utils.getApp().getString(R.string.common_failed):t.getLocalizedMessage());
        // Logged after the toast with the full throwable; suppressed cases above skip this too.
        CentralHub.getService(ILogger.class).e(TAG, t.getLocalizedMessage(), t);
    }
}
