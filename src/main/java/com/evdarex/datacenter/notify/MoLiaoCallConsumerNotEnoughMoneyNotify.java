/*
 * BaseNotify envelope whose payload is a single call id, reading zero when absent.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoCallConsumerNotEnoughMoneyNotify extends BaseNotify<MoLiaoCallConsumerNotEnoughMoneyNotify.Data> {
    public static class Data {
        private long callId;

        public long getCallId() {
            return callId;
        }
    }
}
