/*
 * BaseNotify envelope carrying one call id in its payload, which reads zero when absent.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoCallCountStartedNotify extends BaseNotify<MoLiaoCallCountStartedNotify.Data> {
    public static class Data {
        private long callId;

        public long getCallId() {
            return callId;
        }
    }
}
