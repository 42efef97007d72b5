/*
 * Immutable event for a focus change on targetId; isFollow is an int code rather than a boolean.
 */
package com.evdarex.datacenter.event;

public class FocusChangedEvent {
    private final long targetId;
    private final int isFollow;

    public FocusChangedEvent(long targetId, int isFollow) {
        this.targetId = targetId;
        this.isFollow = isFollow;
    }

    public long getTargetId() {
        return targetId;
    }

    public int getIsFollow() {
        return isFollow;
    }
}
