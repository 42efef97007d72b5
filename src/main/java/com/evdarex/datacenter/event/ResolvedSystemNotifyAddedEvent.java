/*
 * Data event carrying an added system notification already resolved into a SystemNotifyBean.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.SystemNotifyBean;

public class ResolvedSystemNotifyAddedEvent extends BaseDataEvent<SystemNotifyBean> {
    public ResolvedSystemNotifyAddedEvent(SystemNotifyBean data) {
        super(data);
    }
}
