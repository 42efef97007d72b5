/*
 * Keeps at most one cancelable loading dialog per activity, in a map with weak activity keys.
 * showLoading creates and shows a dialog only when the activity has none. The dialog's dismiss
 * listener removes the entry, so after a dismissal by the user or by hideLoading, the next
 * showLoading builds a new dialog.
 */
package com.evdarex.uikit.manager;

import android.app.Activity;

import com.evdarex.uikit.dialog.CommonCancelableLoadingDialog;

import java.util.WeakHashMap;

public class CancelableLoadingManager {
    private static CancelableLoadingManager sInstance;
    private final WeakHashMap<Activity, CommonCancelableLoadingDialog> mDialogMap = new WeakHashMap<>();

    public static CancelableLoadingManager getInstance() {
        if (sInstance == null) {
            sInstance = new CancelableLoadingManager();
        }
        return sInstance;
    }

    public void showLoading(Activity activity) {
        CommonCancelableLoadingDialog dialog = mDialogMap.get(activity);
        if (dialog == null) {
            dialog = new CommonCancelableLoadingDialog(activity);
            dialog.setOnDismissListener(dialogInterface -> {
                mDialogMap.remove(activity);
            });
            mDialogMap.put(activity, dialog);
            dialog.show();
        }
    }

    public void hideLoading(Activity activity) {
        CommonCancelableLoadingDialog dialog = mDialogMap.get(activity);
        if (dialog == null) {
            return;
        }
        // The map entry is removed by the dismiss listener set in showLoading, not here.
        dialog.dismiss();
    }
}
