/*
 * Shows a confirmation dialog before a video call. The title shows the given call count over the
 * limit from the locally cached config. The body and price come from format string resources.
 * Tapping the confirm row forwards to a listener. The dialog never dismisses itself, so the
 * listener set through setListener decides what happens next.
 */
package com.evdarex.sliao.ui.user.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Locale;

public class WechatVideoCallDialog extends BaseDialog {

    public interface Listener {
        /**
         * 确定
         */
        void onConfirm(WechatVideoCallDialog dialog);
    }


    /**
     * Shown as the numerator of the title: 2 with a configured limit of 5 gives "2/5".
     */
    private final int videoCallTime;
    private final long price;

    private TextView titleTV;
    private TextView contentTV;
    private TextView priceTV;
    private LinearLayout confirmLL;

    private Listener mListener;


    public WechatVideoCallDialog(Activity activity, int videoCallTime, long price) {
        super(activity);

        this.videoCallTime = videoCallTime;
        this.price = price;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_wechat_video_call;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        titleTV = findViewById(R.id.tv_title);
        contentTV = findViewById(R.id.tv_content);
        priceTV = findViewById(R.id.tv_price);
        confirmLL = findViewById(R.id.ll_confirm);

        // The config is read once here. Its limit feeds both the title's denominator and the
        // content string.
        ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
        //设置标题
        titleTV.setText(String.format(Locale.getDefault(), "%d/%d",
                videoCallTime,
                configBean.getWechatVideoTimeLimit()));
        //设置内容
        contentTV.setText(String.format(Locale.getDefault(),
                getContext().getString(R.string.app_dialog_wechat_video_call_content),
                configBean.getWechatVideoTimeLimit()));
        //设置价格
        priceTV.setText(String.format(Locale.getDefault(),
                getContext().getString(R.string.app_dialog_wechat_video_call_price),
                price));

        //点击事件
        confirmLL.setOnClickListener((ThrottleClickListener) v -> {
            // Taps are throttled by ThrottleClickListener. With no listener set, a tap does
            // nothing.
            if (mListener != null) {
                mListener.onConfirm(this);
            }
        });
    }

    /**
     * Can be called before or after show, because the click handler reads mListener at tap time.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }
}
