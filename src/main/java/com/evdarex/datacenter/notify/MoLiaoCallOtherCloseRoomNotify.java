/*
 * BaseNotify envelope whose payload is only a call id, reading zero when absent.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoCallOtherCloseRoomNotify extends BaseNotify<MoLiaoCallOtherCloseRoomNotify.Data> {
    public static class Data {
        private long callId;

        public long getCallId() {
            return callId;
        }
    }
}
