/*
 * BaseNotify envelope carrying one call id in its payload, zero when absent.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoCallRoomPornNotify extends BaseNotify<MoLiaoCallRoomPornNotify.Data> {
    public static class Data {
        private long callId;

        public long getCallId() {
            return callId;
        }
    }
}
