/*
 * Shows the given contact text in the common white layout without a title, and turns its two
 * buttons into copy and report. Both buttons only forward the dialog itself to the optional
 * listener, so neither closes it by itself.
 */
package com.evdarex.sliao.ui.user.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

/**
 * A bought WeChat contact: copy it, or report it.
 */
public class WechatWatchReportDialog extends BaseDialog {
    /**
     * Shown as the body text, exactly as passed in.
     */
    private final String mContent;
    private Listener mListener;

    public WechatWatchReportDialog(Activity activity, String content) {
        super(activity);
        mContent = content;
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
        // The layout's cancel button is reused as the report button, so it carries the report
        // handler instead of a dismiss.
        TextView reportTV = findViewById(R.id.btn_cancel);
        confirmTV.setText(R.string.app_dialog_wechat_watch_copy);
        reportTV.setText(R.string.app_dialog_wechat_watch_report);
        // With no listener set, both taps are ignored. The field is read at tap time, so setting
        // the listener after the dialog opens still takes effect.
        confirmTV.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onConfirm(this);
            }
        });
        reportTV.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onReport(this);
            }
        });
    }

    public interface Listener {
        void onConfirm(WechatWatchReportDialog dialog);

        void onReport(WechatWatchReportDialog dialog);
    }
}
