/*
 * Shows a non-cancellable dialog with a content text and an optional reason line, both set through
 * setters before the view is created. Each button passes the dialog to the listener, which alone
 * decides what happens next, including closing it.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

/**
 * Tells a user that the account may not log in, with the reason when there is one. Confirm
 * contacts customer service.
 */
public class LoginForbiddenDialog extends BaseDialog {
    private String mContent;
    private String mReason;
    private Listener mListener;

    public LoginForbiddenDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_login_forbidden;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Back and outside touches cannot close the dialog, so the listener callbacks are the only
        // way out.
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_content)).setText(mContent);
        TextView reasonTV = findViewById(R.id.tv_reason);
        reasonTV.setText(mReason);
        // Only null hides the reason; an empty string keeps an empty reason line visible.
        reasonTV.setVisibility(mReason == null ? View.GONE : View.VISIBLE);
        // The listener is called without a null check, so setListener must be called before a
        // button can be clicked.
        findViewById(R.id.btn_cancel).setOnClickListener((ThrottleClickListener) v -> mListener.onCancel(this));
        findViewById(R.id.btn_confirm).setOnClickListener((ThrottleClickListener) v -> mListener.onConfirm(this));
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setReason(String reason) {
        mReason = reason;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onCancel(LoginForbiddenDialog dialog);

        void onConfirm(LoginForbiddenDialog dialog);
    }
}
