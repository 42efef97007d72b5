/*
 * Shows the fixed privacy-policy layout as a non-cancellable dialog whose two buttons only forward
 * to the listener. Neither button closes the dialog itself, so the listener must dismiss it.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;

import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

/**
 * Asks for agreement to the user agreement and privacy policy before anything else starts. Back
 * cannot close it.
 */
public class PrivacyPolicyDialog extends BaseDialog {
    private PrivacyPolicyDialogListener mListener;

    public PrivacyPolicyDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_privacy_policy;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Without this, back or an outside tap could close the dialog with no answer given.
        setCancelable(false);
        // With no listener set, both buttons do nothing.
        findViewById(R.id.btn_cancel).setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onPrivacyPolicyDialogCancel(this);
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onPrivacyPolicyDialogConfirm(this);
            }
        });
    }

    public void setListener(PrivacyPolicyDialogListener listener) {
        mListener = listener;
    }

    public interface PrivacyPolicyDialogListener {
        void onPrivacyPolicyDialogCancel(PrivacyPolicyDialog dialog);

        void onPrivacyPolicyDialogConfirm(PrivacyPolicyDialog dialog);
    }
}
