/*
 * Data event carrying the changed MoLiao DicsBean as its single payload.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;

public class MoLiaoDicsChangedEvent extends BaseDataEvent<DicsBean> {
    public MoLiaoDicsChangedEvent(DicsBean data) {
        super(data);
    }
}
