/*
 * Data event carrying the self user's new diamond balance as a Long.
 */
package com.evdarex.datacenter.event;

public class SelfDiamondChangedEvent extends BaseDataEvent<Long> {
    public SelfDiamondChangedEvent(Long data) {
        super(data);
    }
}
