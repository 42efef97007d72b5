/*
 * Runs a payment through PayStandIn.pay only when the returned Single is subscribed. The Single
 * sets no scheduler, so the call runs on the subscribing thread. State 1 counts as success and
 * emits true; any other state fails the Single with a PayException carrying that state.
 */
package com.evdarex.sliao.util;

import android.app.Activity;

import io.reactivex.Single;
import paystandin.PayStandIn;

public class RechargeUtil {

    public static final int CHANNEL_ALIPAY = 1;
    public static final int CHANNEL_WECHAT = 2;

    public static Single<Boolean> recharge(Activity activity, long itemId, int channel, Long userId) {
        return Single.fromCallable(() -> {
            int state = PayStandIn.pay(itemId, channel);
            if (state != 1) {
                throw new PayException(new PayResult(state));
            }
            return true;
        });
    }

    public static class PayResult {
        private final int state;

        PayResult(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    public static class PayException extends Exception {
        private final PayResult result;

        PayException(PayResult result) {
            // State 0 gives the payment-cancelled message, and every other failing state gives the
            // generic payment-failed message.
            super(result.getState() == 0 ? "支付已取消" : "支付失败");
            this.result = result;
        }

        public PayResult getResult() {
            return result;
        }
    }
}
