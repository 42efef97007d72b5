/*
 * BaseNotify envelope whose payload holds only a call id, a primitive long that reads zero when
 * absent.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoCallConsumerWillNotEnoughMoneyNotify extends BaseNotify<MoLiaoCallConsumerWillNotEnoughMoneyNotify.Data> {
    public static class Data {
        private long callId;

        public long getCallId() {
            return callId;
        }
    }
}
