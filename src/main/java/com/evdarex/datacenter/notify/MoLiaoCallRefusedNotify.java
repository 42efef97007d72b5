/*
 * BaseNotify envelope whose payload holds only a call id, zero when absent.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoCallRefusedNotify extends BaseNotify<MoLiaoCallRefusedNotify.Data> {
    public static class Data {
        private long callId;

        public long getCallId() {
            return callId;
        }
    }
}
