/*
 * BaseNotify envelope whose payload is a single double amount, which reads zero when absent.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoMQTTInvitationRewardNotify extends BaseNotify<MoLiaoMQTTInvitationRewardNotify.Data> {
    public static class Data {
        private double amount;

        public double getAmount() {
            return amount;
        }
    }
}
