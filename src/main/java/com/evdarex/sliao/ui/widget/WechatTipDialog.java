/*
 * Reuses the common white dialog layout with its title hidden. setContent, setConfirm and
 * setListener must be called before the view is created, because onViewCreated reads them only
 * once. Cancel dismisses directly, while confirm only calls the listener, which must dismiss the
 * dialog itself.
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
 * Content and one action about a WeChat contact; cancel closes it, confirm goes to the listener.
 */
public class WechatTipDialog extends BaseDialog {
    /**
     * Held as a CharSequence so that styled text keeps its spans when shown.
     */
    private CharSequence mContent;
    private String mConfirm;
    private Listener mListener;

    public WechatTipDialog(Activity activity) {
        super(activity);
    }

    public void setContent(CharSequence content) {
        mContent = content;
    }

    public void setConfirm(String confirm) {
        mConfirm = confirm;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_common_white;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        findViewById(R.id.tv_title).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_content)).setText(mContent);
        TextView confirmTV = findViewById(R.id.btn_confirm);
        confirmTV.setText(mConfirm);
        // Throttled against repeat taps. Unlike cancel it does not dismiss, and with no listener
        // set the tap does nothing.
        confirmTV.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onConfirm(this);
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }

    public interface Listener {
        void onConfirm(WechatTipDialog dialog);
    }
}
