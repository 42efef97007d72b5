package dialog;

import android.app.Activity;
import android.view.View;

import util.ToastUtils;

/**
 * Picks how to pay for a diamond package. No payment service is joined to this build, so every
 * payment ends unpaid: nothing is charged and nothing is credited.
 */
public class RechargeDialog {
    private final Activity activity;
    private View.OnClickListener payListener;
    private String payType;

    public RechargeDialog(Activity activity) {
        this.activity = activity;
    }

    public RechargeDialog setOnPayClickListener(View.OnClickListener listener) {
        this.payListener = listener;
        return this;
    }

    public void show() {
        new ActionSheet(activity)
                .addItem("微信支付", v -> pay("wechat", v))
                .addItem("支付宝支付", v -> pay("alipay", v))
                .show();
    }

    private void pay(String type, View v) {
        payType = type;
        if (payListener != null) payListener.onClick(v);
    }

    public void selectPayType(int rechargeId) {
        ToastUtils.show("支付未完成，钻石未到账");
    }
}
