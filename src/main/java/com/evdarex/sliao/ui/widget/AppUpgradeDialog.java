/*
 * Presents an upgrade offer whose cancel button is hidden when the bean marks the upgrade as
 * mandatory. Both buttons forward to the optional listener without closing the dialog. The public
 * setters change the confirm text, whether confirm is enabled and whether cancel shows, once the
 * buttons exist.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evdarex.centralhub.services.config.beans.AndroidBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

/**
 * Offers the new version. A mandatory upgrade has no cancel button.
 */
public class AppUpgradeDialog extends BaseDialog {
    private final AndroidBean mBean;
    private Button cancelBTN;
    private Button confirmBTN;
    private AppUpgradeDialogListener mListener;

    public AppUpgradeDialog(Activity activity, AndroidBean bean) {
        super(activity);
        mBean = bean;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_app_upgrade;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Back and outside taps cannot close the dialog, and neither button dismisses it either.
        setCancelable(false);
        cancelBTN = findViewById(R.id.btn_cancel);
        confirmBTN = findViewById(R.id.btn_confirm);
        // getMust() true hides cancel; false shows it.
        visibleCancel(!mBean.getMust());
        cancelBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onCancel(this);
            }
        });
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onConfirm(this);
            }
        });
    }

    /**
     * This setter and the next two need onViewCreated to have run, because the button fields are
     * assigned only there.
     */
    public void enableConfirm(boolean enable) {
        confirmBTN.setEnabled(enable);
    }

    public void setConfirm(String confirm) {
        confirmBTN.setText(confirm);
    }

    public void visibleCancel(boolean visible) {
        cancelBTN.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setListener(AppUpgradeDialogListener listener) {
        mListener = listener;
    }

    public interface AppUpgradeDialogListener {
        void onCancel(AppUpgradeDialog dialog);

        void onConfirm(AppUpgradeDialog dialog);
    }
}
