/*
 * BaseNotify envelope whose payload holds only a match id, which reads zero when absent.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoMQTTMatchTimeoutNotify extends BaseNotify<MoLiaoMQTTMatchTimeoutNotify.Data> {
    public static class Data {
        private long matchId;

        public long getMatchId() {
            return matchId;
        }
    }
}
