/*
 * BaseNotify envelope whose payload pairs a user id with a double intimacy value; both read zero
 * when absent.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoMQTTIntimacyLevelUpNotify extends BaseNotify<MoLiaoMQTTIntimacyLevelUpNotify.Data> {
    public static class Data {
        private long userId;
        private double intimacy;

        public long getUserId() {
            return userId;
        }

        public double getIntimacy() {
            return intimacy;
        }
    }
}
