/*
 * Immutable event carrying the user id of one heartbeat.
 */
package com.evdarex.datacenter.event;

public class HeartbeatEvent {
    private final long userId;

    public HeartbeatEvent(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
