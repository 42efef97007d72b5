/*
 * Shows the result text given at construction. On a throttled confirm tap it dismisses itself and
 * then passes itself to the listener, which leads on to the task list.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

/**
 * Sign-in result. The button leads on to the task list.
 */
public class UserSignSuccessDialog extends BaseDialog {
    private final String mContent;
    private Listener mListener;

    public UserSignSuccessDialog(Activity activity, String content) {
        super(activity);
        mContent = content;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_user_sign_success;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        ((TextView) findViewById(R.id.tv_content)).setText(mContent);
        findViewById(R.id.btn_confirm).setOnClickListener((ThrottleClickListener) v -> {
            dismiss();
            if (mListener != null) {
                // The listener receives the dialog already dismissed.
                mListener.onConfirm(this);
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onConfirm(UserSignSuccessDialog dialog);
    }
}
