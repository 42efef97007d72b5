/*
 * Asks the user to confirm cancelling a limited-time recharge offer, with the offer item's name
 * formatted into the message. It reuses the exit dialog layout, relabels that layout's confirm
 * button, and forwards confirm and exit taps to the Listener. Neither tap dismisses the dialog
 * here, so closing is left to the listener.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.evdarex.datacenter.repository.beans.RechargeShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;

import java.util.Locale;

public class ConfirmCancelLimitedTimeOfferRechargeDialog extends BaseDialog {

    /**
     * Supplies only the name used in the message.
     */
    private final RechargeShopItemBean mItem;
    private Listener mListener;

    public ConfirmCancelLimitedTimeOfferRechargeDialog(Activity activity, RechargeShopItemBean item) {
        super(activity);
        mItem = item;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_exit;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        ((TextView) findViewById(R.id.tv_content)).setText(String.format(Locale.getDefault(),
                getContext().getString(R.string.app_dialog_confirm_cancel_limited_time_offer_recharge), mItem.getName()));
        Button confirmBTN = findViewById(R.id.btn_confirm);
        confirmBTN.setText(R.string.app_dialog_confirm_cancel_limited_time_offer_recharge_confirm);
        confirmBTN.setOnClickListener(v -> {
            // With no listener set, taps on either button do nothing.
            if (mListener != null) {
                mListener.onConfirm(this);
            }
        });
        findViewById(R.id.tv_exit).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCancel(this);
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Both callbacks receive this dialog so the caller can dismiss it.
     */
    public interface Listener {
        void onConfirm(ConfirmCancelLimitedTimeOfferRechargeDialog dialog);

        void onCancel(ConfirmCancelLimitedTimeOfferRechargeDialog dialog);
    }
}
