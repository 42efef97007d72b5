package com.evdarex.sliao.ui.main;

import android.app.Activity;

import com.evdarex.sliao.R;

public class ExitUserDialog extends BaseExitDialog {

    private Listener mListener;

    public ExitUserDialog(Activity activity, int type, long userId) {
        super(activity, activity.getString(type == 0 ? R.string.app_exit_dialog_user_video : R.string.app_exit_dialog_unread), type == 0 ? R.string.app_exit_dialog_user_video_confirm : R.string.app_exit_dialog_unread_confirm, userId);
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
        void onUserHome(ExitUserDialog dialog);

        void onConfirm(ExitUserDialog dialog);

        void onExit(ExitUserDialog dialog);
    }
}
