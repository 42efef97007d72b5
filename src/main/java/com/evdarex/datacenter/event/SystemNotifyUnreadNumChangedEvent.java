/*
 * Data event carrying the new system notification unread count.
 */
package com.evdarex.datacenter.event;

public class SystemNotifyUnreadNumChangedEvent extends BaseDataEvent<Integer> {
    public SystemNotifyUnreadNumChangedEvent(Integer data) {
        super(data);
    }
}
