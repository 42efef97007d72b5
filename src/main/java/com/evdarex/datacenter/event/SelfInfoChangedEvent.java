/*
 * Data event carrying the changed SelfInfo.Info of the self user.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.proxy.beans.SelfInfo;

public class SelfInfoChangedEvent extends BaseDataEvent<SelfInfo.Info> {
    public SelfInfoChangedEvent(SelfInfo.Info data) {
        super(data);
    }
}
