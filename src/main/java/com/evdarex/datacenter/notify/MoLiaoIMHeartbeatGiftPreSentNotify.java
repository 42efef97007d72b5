/*
 * BaseNotify envelope whose payload holds a gift id and an int gift count; each reads zero when
 * the payload omits it.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoIMHeartbeatGiftPreSentNotify extends BaseNotify<MoLiaoIMHeartbeatGiftPreSentNotify.Data> {
    public static class Data {
        private long giftId;
        private int giftNum;

        public long getGiftId() {
            return giftId;
        }

        public int getGiftNum() {
            return giftNum;
        }
    }
}
