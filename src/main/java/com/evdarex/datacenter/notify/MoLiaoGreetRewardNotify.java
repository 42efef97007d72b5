/*
 * BaseNotify envelope whose payload holds one content string, null until filled.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoGreetRewardNotify extends BaseNotify<MoLiaoGreetRewardNotify.Data> {
    public static class Data {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
