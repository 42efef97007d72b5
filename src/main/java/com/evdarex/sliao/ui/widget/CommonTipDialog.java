/*
 * Setters store the content, button text, gravity and listener in fields, and show() copies them
 * onto the views each time it runs. The confirm button forwards to the optional listener without
 * closing the dialog.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

/**
 * Notice with one button.
 */
public class CommonTipDialog extends BaseDialog {
    private TextView contentTV;
    private Button confirmBTN;

    private String mContent;
    private String mConfirm;
    /**
     * Centered unless setContentGravity is called before show().
     */
    private int mContentGravity = Gravity.CENTER;
    private Listener mListener;

    public CommonTipDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_common_tip;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        contentTV = findViewById(R.id.tv_content);
        confirmBTN = findViewById(R.id.btn_confirm);
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onConfirm(this);
            }
        });
    }

    public void setContentGravity(int gravity) {
        mContentGravity = gravity;
    }

    /**
     * Only stored; a change made while the dialog is showing appears at the next show().
     */
    public void setContent(String content) {
        mContent = content;
    }

    public void setConfirm(String confirm) {
        mConfirm = confirm;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void show() {
        super.show();
        contentTV.setGravity(mContentGravity);
        contentTV.setText(mContent);
        // A null or empty confirm text falls back to the app's OK string.
        confirmBTN.setText(TextUtils.isEmpty(mConfirm) ? getContext().getString(R.string.app_common_ok) : mConfirm);
    }

    public interface Listener {
        void onConfirm(CommonTipDialog dialog);
    }
}
