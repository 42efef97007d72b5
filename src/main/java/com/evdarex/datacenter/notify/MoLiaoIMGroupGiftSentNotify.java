/*
 * BaseNotify envelope whose payload holds a gift id, an int gift count and a receiver id. Like the
 * other two fields, receiver is a primitive and reads zero when absent.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoIMGroupGiftSentNotify extends BaseNotify<MoLiaoIMGroupGiftSentNotify.Data> {
    public static class Data {
        private long giftId;
        private int giftNum;
        private long receiver;

        public long getGiftId() {
            return giftId;
        }

        public int getGiftNum() {
            return giftNum;
        }

        public long getReceiver() {
            return receiver;
        }
    }
}
