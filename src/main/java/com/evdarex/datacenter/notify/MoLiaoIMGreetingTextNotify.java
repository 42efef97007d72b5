/*
 * BaseNotify envelope whose payload is a single content string, which reads null until filled.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoIMGreetingTextNotify extends BaseNotify<MoLiaoIMGreetingTextNotify.Data> {
    public static class Data {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
