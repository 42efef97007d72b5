package com.evdarex.sliao.ui.main;

import android.app.Activity;

import com.evdarex.sliao.R;

import java.util.Locale;

public class ExitTaskDialog extends BaseExitDialog {

    private Listener mListener;

    public ExitTaskDialog(Activity activity, double reward) {
        super(activity, String.format(Locale.getDefault(), activity.getString(R.string.app_exit_dialog_task), reward), R.string.app_exit_dialog_task_confirm, null);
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
        void onConfirm(ExitTaskDialog dialog);

        void onExit(ExitTaskDialog dialog);
    }
}
