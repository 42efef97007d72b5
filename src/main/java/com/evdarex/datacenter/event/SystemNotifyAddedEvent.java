/*
 * Data event carrying a newly added notify row.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TNotify;

public class SystemNotifyAddedEvent extends BaseDataEvent<TNotify> {
    public SystemNotifyAddedEvent(TNotify data) {
        super(data);
    }
}
