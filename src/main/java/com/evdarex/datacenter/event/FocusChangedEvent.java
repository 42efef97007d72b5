package com.evdarex.datacenter.event;

public class FocusChangedEvent {
    private final long targetId;
    private final boolean follow;

    public FocusChangedEvent(long targetId, boolean follow) {
        this.targetId = targetId;
        this.follow = follow;
    }

    public long getTargetId() {
        return targetId;
    }

    public boolean isFollow() {
        return follow;
    }
}
