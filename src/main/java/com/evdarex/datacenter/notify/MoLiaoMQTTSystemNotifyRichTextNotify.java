/*
 * Notify with one content string as payload; Data has a getter but no setter.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoMQTTSystemNotifyRichTextNotify extends BaseNotify<MoLiaoMQTTSystemNotifyRichTextNotify.Data> {
    public static class Data {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
