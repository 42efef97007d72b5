/*
 * Immutable event for a like change, carrying the moment id and the new like flag.
 */
package com.evdarex.datacenter.event;

public class MomentLikeEvent {
    private final long momentId;
    private final boolean like;

    public MomentLikeEvent(long momentId, boolean like) {
        this.momentId = momentId;
        this.like = like;
    }

    public long getMomentId() {
        return momentId;
    }

    public boolean isLike() {
        return like;
    }
}
