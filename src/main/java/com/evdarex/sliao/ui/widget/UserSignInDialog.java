/*
 * Sign-in dialog. The confirm button calls the repository's signIn and observes the result on the
 * main thread. On success it dismisses and hands the localized success text to the listener; a
 * failure is shown as a toast through the CentralHub toast service and leaves the dialog open.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Daily sign-in. Signing in closes it and hands the success text to the listener.
 */
public class UserSignInDialog extends BaseDialog {
    private Listener mListener;

    public UserSignInDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_user_sign_in;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Each tap the throttle lets through starts its own signIn request. The emitted value is
        // ignored, since only success matters.
        findViewById(R.id.btn_confirm).setOnClickListener((ThrottleClickListener) v -> MoLiaoRepository.getInstance()
                .signIn()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(optional -> {
                    dismiss();
                    if (mListener != null) {
                        // The text is read from the dialog's context after dismiss, and only when
                        // a listener is set.
                        mListener.onSignIn(getContext().getString(R.string.app_dialog_user_sign_in_success));
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable));
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onSignIn(String content);
    }
}
