/*
 * Shows the new-user gift amount in a formatted content line and claims the register award on
 * confirm. The request's result is handled on the main thread. Success shows a toast and
 * dismisses; failure toasts the error and leaves the dialog open for another try.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

/**
 * New-user gift bag. Receiving it claims the register award and closes the dialog.
 */
public class NewUserGiftBagDialog extends BaseDialog {
    private final double mNum;

    /**
     * num is the value onViewCreated formats into the content text.
     */
    public NewUserGiftBagDialog(Activity activity, int id, double num) {
        super(activity);
        mNum = num;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_new_user_gift_bag;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        ((TextView) findViewById(R.id.tv_content)).setText(String.format(Locale.getDefault(), getContext().getString(R.string.app_dialog_new_user_gift_bag_content), mNum));
        findViewById(R.id.btn_confirm).setOnClickListener((ThrottleClickListener) v -> MoLiaoRepository.getInstance()
                .receiveRegisterAward()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_dialog_new_user_gift_bag_received);
                    dismiss();
                }, CentralHub.getService(IToast.class)::toastThrowable));
    }
}
