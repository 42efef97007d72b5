/*
 * Data event carrying the new interactive unread count as a boxed Integer.
 */
package com.evdarex.datacenter.event;

public class InteractiveUnreadNumChangedEvent extends BaseDataEvent<Integer> {
    public InteractiveUnreadNumChangedEvent(Integer data) {
        super(data);
    }
}
