/*
 * Immutable event carrying the self family id, boxed so it may be null.
 */
package com.evdarex.datacenter.event;

public class SelfFamilyIdChangedEvent {
    private final Long id;

    public SelfFamilyIdChangedEvent(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
