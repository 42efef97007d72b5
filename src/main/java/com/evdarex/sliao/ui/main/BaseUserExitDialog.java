package com.evdarex.sliao.ui.main;

import android.app.Activity;

/** The exit dialogs about a user: the avatar opens the user's home, the listener hears all three. */
abstract class BaseUserExitDialog<D extends BaseUserExitDialog<D>> extends BaseExitDialog {

    private Listener<D> mListener;

    BaseUserExitDialog(Activity activity, String content, int confirmRes, long userId) {
        super(activity, content, confirmRes, userId);
    }

    public void setListener(Listener<D> listener) {
        mListener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    void onConfirmClick() {
        if (mListener != null) {
            mListener.onConfirm((D) this);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    void onExitClick() {
        if (mListener != null) {
            mListener.onExit((D) this);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    void onUserHomeClick() {
        if (mListener != null) {
            mListener.onUserHome((D) this);
        }
    }

    public interface Listener<D> {
        void onUserHome(D dialog);

        void onConfirm(D dialog);

        void onExit(D dialog);
    }
}
