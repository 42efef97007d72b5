/*
 * Reuses the common white dialog layout, hides its title and sets its own content and confirm
 * text. Confirm passes the dialog itself to the optional listener, while cancel simply dismisses.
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
 * Shown when the other user was already invited to set a WeChat: offers a video call instead.
 */
public class WechatInvitedDialog extends BaseDialog {
    /**
     * Optional; while it is unset, confirm taps do nothing.
     */
    private Listener mListener;

    public WechatInvitedDialog(Activity activity) {
        super(activity);
    }

    /**
     * Can be set or replaced at any time, because the click handler reads the field on each tap.
     */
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
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.app_dialog_wechat_invited_content);
        TextView confirmTV = findViewById(R.id.btn_confirm);
        confirmTV.setText(R.string.app_dialog_wechat_invited_confirm);
        // This handler does not dismiss; the listener gets the dialog to act on.
        confirmTV.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onConfirm(this);
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }

    public interface Listener {
        void onConfirm(WechatInvitedDialog dialog);
    }
}
