/*
 * A bottom-placed dialog with two payment choices. A tap reports RechargeUtil's matching channel
 * constant to the Listener. With no listener set a tap does nothing, and the dialog never
 * dismisses itself.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;

import com.evdarex.sliao.R;
import com.evdarex.sliao.util.RechargeUtil;
import com.evdarex.uikit.dialog.BaseDialog;

public class RechargeChannelDialog extends BaseDialog {

    private Listener mListener;

    public RechargeChannelDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_recharge_channel;
    }

    @Override
    protected int getGravity() {
        // Places the dialog at the bottom edge of the screen.
        return Gravity.BOTTOM;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        findViewById(R.id.tv_alipay).setOnClickListener(v -> select(RechargeUtil.CHANNEL_ALIPAY));
        findViewById(R.id.tv_wechat).setOnClickListener(v -> select(RechargeUtil.CHANNEL_WECHAT));
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Reports a channel and leaves closing the dialog to the listener.
     */
    private void select(int channel) {
        if (mListener != null) {
            mListener.onChannelSelected(this, channel);
        }
    }

    public interface Listener {
        void onChannelSelected(RechargeChannelDialog dialog, int channel);
    }
}
