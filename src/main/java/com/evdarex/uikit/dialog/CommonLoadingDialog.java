package com.evdarex.uikit.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.evdarex.uikit.R;

/**
 * Spinner that blocks the screen; only the code that showed it can close it.
 */
public class CommonLoadingDialog extends BaseDialog {

    public CommonLoadingDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.uikit_dialog_loading;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        setCancelable(false);
    }

    @Override
    protected float getDimAmount() {
        return 0F;
    }
}
