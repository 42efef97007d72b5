/*
 * BaseNotify envelope whose payload is just a content string, which reads null until filled.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoGreetRewardSendBackNotify extends BaseNotify<MoLiaoGreetRewardSendBackNotify.Data> {
    public static class Data {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
