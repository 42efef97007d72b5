/*
 * BaseNotify envelope whose payload is a single call id, zero when absent.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoMQTTCallTimeoutNotify extends BaseNotify<MoLiaoMQTTCallTimeoutNotify.Data> {
    public static class Data {
        private long callId;

        public long getCallId() {
            return callId;
        }
    }
}
