/*
 * BaseNotify envelope whose payload holds only a call id, which reads zero when absent.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoMQTTCallCanceledNotify extends BaseNotify<MoLiaoMQTTCallCanceledNotify.Data> {
    public static class Data {
        private long callId;

        public long getCallId() {
            return callId;
        }
    }
}
