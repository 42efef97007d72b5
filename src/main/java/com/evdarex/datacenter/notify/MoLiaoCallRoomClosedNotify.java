/*
 * BaseNotify envelope whose payload is one call id, reading zero when absent.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoCallRoomClosedNotify extends BaseNotify<MoLiaoCallRoomClosedNotify.Data> {
    public static class Data {
        private long callId;

        public long getCallId() {
            return callId;
        }
    }
}
