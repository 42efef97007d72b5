package com.evdarex.sliao.ui.main;

import android.app.Activity;

import com.evdarex.sliao.R;

public class ExitUnreadDialog extends BaseExitDialog {

    private Listener mListener;

    public ExitUnreadDialog(Activity activity, long userId) {
        super(activity, activity.getString(R.string.app_exit_dialog_unread), R.string.app_exit_dialog_unread_confirm, userId);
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

    @Override
    void onUserHomeClick() {
        if (mListener != null) {
            mListener.onUserHome(this);
        }
    }

    public interface Listener {
        void onUserHome(ExitUnreadDialog dialog);

        void onConfirm(ExitUnreadDialog dialog);

        void onExit(ExitUnreadDialog dialog);
    }
}
