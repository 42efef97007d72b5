/*
 * Immutable event carrying the new open flag of call notifications.
 */
package com.evdarex.datacenter.event;

public class CallNotifyOpenChangedEvent {
    private final boolean open;

    public CallNotifyOpenChangedEvent(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
