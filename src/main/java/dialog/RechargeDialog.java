package dialog;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import cn.telrirex.moliaoplus.model.moliao.ResultEntity;
import network.ApiClient;
import paystandin.PayStandIn;
import util.ToastUtils;

/**
 * Picks how to pay for a diamond package. The offer's order is opened on the server, then paid
 * through the payment service (its stand-in, stubs/paystandin, answers every payment unpaid, so
 * nothing is charged and nothing is credited).
 */
public class RechargeDialog {
    /** Pay channels, as the payment service numbers them. */
    private static final int CHANNEL_ALIPAY = 1;
    private static final int CHANNEL_WECHAT = 2;

    private final Activity activity;
    private View.OnClickListener payListener;
    private int channel;

    public RechargeDialog(Activity activity) {
        this.activity = activity;
    }

    public RechargeDialog setOnPayClickListener(View.OnClickListener listener) {
        this.payListener = listener;
        return this;
    }

    public void show() {
        new ActionSheet(activity)
                .addItem("微信支付", v -> pay(v, CHANNEL_WECHAT))
                .addItem("支付宝支付", v -> pay(v, CHANNEL_ALIPAY))
                .show();
    }

    private void pay(View v, int channel) {
        this.channel = channel;
        if (payListener != null) payListener.onClick(v);
    }

    public void selectPayType(int rechargeId) {
        ApiClient.execute(ApiClient.getService().createRechargeOrder(rechargeId, channel), new ApiClient.ApiCallback<ResultEntity>(activity) {
            @Override
            public void onSuccess(@NonNull ResultEntity entity) {
                ToastUtils.show(PayStandIn.pay(rechargeId, channel) == 1 ? "支付成功" : "支付未完成，钻石未到账");
            }
        });
    }
}
