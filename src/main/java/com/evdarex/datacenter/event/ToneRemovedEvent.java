/*
 * Data event carrying a Long for the removed tone.
 */
package com.evdarex.datacenter.event;

public class ToneRemovedEvent extends BaseDataEvent<Long> {
    public ToneRemovedEvent(Long data) {
        super(data);
    }
}
