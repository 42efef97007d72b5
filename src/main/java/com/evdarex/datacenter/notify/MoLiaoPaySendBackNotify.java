/*
 * Notify carrying one content string, readable only through Data's getter.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoPaySendBackNotify extends BaseNotify<MoLiaoPaySendBackNotify.Data> {
    public static class Data {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
