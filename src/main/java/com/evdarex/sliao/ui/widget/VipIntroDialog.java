/*
 * VIP intro dialog with an open-VIP button, a close link and a don't-show-today checkbox. Neither
 * button dismisses the dialog; each only reports to the listener. The listener decides what
 * happens next and can read isTodayNotShow from the dialog it is passed.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;

import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;

public class VipIntroDialog extends BaseDialog {

    private CheckBox todayNotShowCB;
    private Listener mListener;

    public VipIntroDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_vip_intro;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        todayNotShowCB = findViewById(R.id.cb_today_not_show);
        findViewById(R.id.btn_open_vip).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onOpenVip(this);
            }
        });
        findViewById(R.id.tv_close).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClose(this);
            }
        });
    }

    /**
     * This is valid only after onViewCreated has bound the checkbox. Before that, todayNotShowCB
     * is null and this call throws.
     */
    public boolean isTodayNotShow() {
        return todayNotShowCB.isChecked();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onClose(VipIntroDialog dialog);

        void onOpenVip(VipIntroDialog dialog);
    }
}
