/*
 * Immutable event carrying the new opened flag of the always service.
 */
package com.evdarex.datacenter.event;

public class AlwaysServiceOpenedChangedEvent {
    private final boolean opened;

    public AlwaysServiceOpenedChangedEvent(boolean opened) {
        this.opened = opened;
    }

    public boolean isOpened() {
        return opened;
    }
}
