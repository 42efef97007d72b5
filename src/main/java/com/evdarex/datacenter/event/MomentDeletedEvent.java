/*
 * Immutable event carrying the id of a deleted moment.
 */
package com.evdarex.datacenter.event;

public class MomentDeletedEvent {
    private final long momentId;

    public MomentDeletedEvent(long momentId) {
        this.momentId = momentId;
    }

    public long getMomentId() {
        return momentId;
    }
}
