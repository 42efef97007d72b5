/*
 * Immutable event carrying whether the guide is now completed.
 */
package com.evdarex.datacenter.event;

public class IsGuideCompletedChangedEvent {
    private final boolean completed;

    public IsGuideCompletedChangedEvent(boolean completed) {
        this.completed = completed;
    }

    public boolean isCompleted() {
        return completed;
    }
}
