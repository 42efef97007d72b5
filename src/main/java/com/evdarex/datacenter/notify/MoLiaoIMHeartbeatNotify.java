/*
 * BaseNotify envelope whose payload carries one content string, null until filled.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoIMHeartbeatNotify extends BaseNotify<MoLiaoIMHeartbeatNotify.Data> {
    public static class Data {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
