/*
 * Shows short info or error messages from plain text or a string resource, or describes a
 * throwable.
 */
package com.evdarex.centralhub.services;

import androidx.annotation.StringRes;

public interface IToast {
    void toastInfo(String msg);

    void toastInfo(@StringRes int resId);

    void toastError(String msg);

    void toastError(@StringRes int resId);

    void toastThrowable(Throwable t);
}
