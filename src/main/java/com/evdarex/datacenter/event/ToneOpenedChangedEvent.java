/*
 * Immutable event carrying the new open flag of tones.
 */
package com.evdarex.datacenter.event;

public class ToneOpenedChangedEvent {
    private final boolean open;

    public ToneOpenedChangedEvent(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
