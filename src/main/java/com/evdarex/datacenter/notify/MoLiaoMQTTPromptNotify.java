/*
 * BaseNotify envelope whose payload is one content string, null until filled.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoMQTTPromptNotify extends BaseNotify<MoLiaoMQTTPromptNotify.Data> {
    public static class Data {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
