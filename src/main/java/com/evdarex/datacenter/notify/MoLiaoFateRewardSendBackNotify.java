/*
 * BaseNotify envelope whose payload carries only a content string, which reads null until filled.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoFateRewardSendBackNotify extends BaseNotify<MoLiaoFateRewardSendBackNotify.Data> {
    public static class Data {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
