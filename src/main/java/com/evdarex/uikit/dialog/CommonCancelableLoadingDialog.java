package com.evdarex.uikit.dialog;

import android.app.Activity;

import com.evdarex.uikit.R;

/**
 * Spinner the user may close with back, which cancels the work behind it.
 */
public class CommonCancelableLoadingDialog extends BaseDialog {

    public CommonCancelableLoadingDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.uikit_dialog_loading;
    }

    @Override
    protected float getDimAmount() {
        return 0F;
    }
}
