/*
 * Notify whose payload is a single bizId string, exposed read-only through Data.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoMQTTReportSecurityTokenNotify extends BaseNotify<MoLiaoMQTTReportSecurityTokenNotify.Data> {
    public static class Data {
        private String bizId;

        public String getBizId() {
            return bizId;
        }
    }
}
