/*
 * BaseNotify envelope whose payload is one content string, which reads null until filled.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoIMSystemTipRichTextNotify extends BaseNotify<MoLiaoIMSystemTipRichTextNotify.Data> {
    public static class Data {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
