/*
 * Builds a white confirm dialog from values the setters store. onViewCreated reads those fields
 * once, so a setter only takes effect if it is called before the view is created. An empty title
 * hides the title row, and an empty button text keeps the layout's own label. disableCancel hides
 * the cancel button. Clicks only hand the dialog to the listener, which decides whether to dismiss
 * it.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

/**
 * White confirm dialog with an optional title. The buttons do not close it; the listener does.
 */
public class CommonWhiteDialog extends BaseDialog {
    private String mTitle;
    private CharSequence mContent;
    private String mConfirm;
    private String mCancel;
    private boolean mCancelEnabled = true;
    private CommonWhiteDialogListener mListener;

    public CommonWhiteDialog(Activity activity) {
        super(activity);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setContent(CharSequence content) {
        mContent = content;
    }

    public void setConfirm(String confirm) {
        mConfirm = confirm;
    }

    public void setCancel(String cancel) {
        mCancel = cancel;
    }

    /**
     * Leaves only the confirm button.
     */
    public void disableCancel() {
        mCancelEnabled = false;
    }

    public void setListener(CommonWhiteDialogListener listener) {
        mListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_common_white;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        TextView titleTV = findViewById(R.id.tv_title);
        TextView contentTV = findViewById(R.id.tv_content);
        TextView confirmTV = findViewById(R.id.btn_confirm);
        TextView cancelTV = findViewById(R.id.btn_cancel);
        titleTV.setText(mTitle);
        // TextUtils.isEmpty treats null and "" alike, so an unset title hides the row instead of
        // leaving an empty gap.
        titleTV.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        contentTV.setText(mContent);
        // A null or empty confirm text leaves whatever text the layout gives the button; the same
        // holds for cancel below.
        if (!TextUtils.isEmpty(mConfirm)) {
            confirmTV.setText(mConfirm);
        }
        if (!TextUtils.isEmpty(mCancel)) {
            cancelTV.setText(mCancel);
        }
        // Only visibility changes here. The cancel click handler is still attached, but a GONE
        // view cannot be clicked.
        cancelTV.setVisibility(mCancelEnabled ? View.VISIBLE : View.GONE);
        // With no listener set, a click does nothing and the dialog stays open.
        confirmTV.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onConfirm(this);
            }
        });
        cancelTV.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onCancel(this);
            }
        });
    }

    /**
     * Both callbacks receive this dialog so the listener can dismiss it or keep it open.
     */
    public interface CommonWhiteDialogListener {
        void onCancel(CommonWhiteDialog dialog);

        void onConfirm(CommonWhiteDialog dialog);
    }
}
