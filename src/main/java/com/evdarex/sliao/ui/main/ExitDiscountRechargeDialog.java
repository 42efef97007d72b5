package com.evdarex.sliao.ui.main;

import android.app.Activity;

import com.evdarex.sliao.R;

public class ExitDiscountRechargeDialog extends BaseExitDialog {

    private Listener mListener;

    public ExitDiscountRechargeDialog(Activity activity) {
        super(activity, activity.getString(R.string.app_exit_dialog_discount_recharge), R.string.app_exit_dialog_recharge_confirm, null);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    void onConfirmClick() {
        if (mListener != null) {
            mListener.onConfirm(this);
        }
    }

    @Override
    void onExitClick() {
        if (mListener != null) {
            mListener.onExit(this);
        }
    }

    public interface Listener {
        void onConfirm(ExitDiscountRechargeDialog dialog);

        void onExit(ExitDiscountRechargeDialog dialog);
    }
}
