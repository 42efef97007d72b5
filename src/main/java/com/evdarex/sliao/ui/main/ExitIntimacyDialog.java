package com.evdarex.sliao.ui.main;

import android.app.Activity;

import com.evdarex.sliao.R;

public class ExitIntimacyDialog extends BaseExitDialog {

    private Listener mListener;

    public ExitIntimacyDialog(Activity activity) {
        super(activity, activity.getString(R.string.app_exit_dialog_intimacy), R.string.app_exit_dialog_intimacy_confirm, null);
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
        void onConfirm(ExitIntimacyDialog dialog);

        void onExit(ExitIntimacyDialog dialog);
    }
}
