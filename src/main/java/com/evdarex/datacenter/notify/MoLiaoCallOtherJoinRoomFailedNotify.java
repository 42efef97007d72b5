/*
 * BaseNotify envelope carrying a single call id in its payload, zero when absent.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoCallOtherJoinRoomFailedNotify extends BaseNotify<MoLiaoCallOtherJoinRoomFailedNotify.Data> {
    public static class Data {
        private long callId;

        public long getCallId() {
            return callId;
        }
    }
}
