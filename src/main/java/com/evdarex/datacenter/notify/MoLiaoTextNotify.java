/*
 * Notify whose MoLiaoTextData payload holds a single content string, read-only here.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoTextNotify extends BaseNotify<MoLiaoTextNotify.MoLiaoTextData> {
    public static class MoLiaoTextData {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
