// Stand-in for the payment service the recharge goes through (Alipay / WeChat Pay can't be had
// here). It answers every payment as not paid (state 0, cancelled); only test code may set paid.
package paystandin;

public final class PayStandIn {
    /** Payment states, as the pay notify API numbers them: 0 cancelled, 1 success, 2 failed. */
    public static volatile int answer = 0;

    private PayStandIn() {
    }

    public static int pay(long itemId, int channel) {
        return answer;
    }
}
