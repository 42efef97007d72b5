/*
 * BaseNotify envelope whose payload is a single content string, null until filled.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoFateNotify extends BaseNotify<MoLiaoFateNotify.Data> {
    public static class Data {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
