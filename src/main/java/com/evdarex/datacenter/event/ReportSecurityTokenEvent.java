/*
 * Immutable event asking for a security token report, carrying a bizId string.
 */
package com.evdarex.datacenter.event;

public class ReportSecurityTokenEvent {
    private final String bizId;

    public ReportSecurityTokenEvent(String bizId) {
        this.bizId = bizId;
    }

    public String getBizId() {
        return bizId;
    }
}
