/*
 * Data event carrying an added interactive record already resolved into a
 * MomentInteractiveBaseBean.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.MomentInteractiveBaseBean;

public class ResolvedInteractiveAddedEvent extends BaseDataEvent<MomentInteractiveBaseBean> {
    public ResolvedInteractiveAddedEvent(MomentInteractiveBaseBean data) {
        super(data);
    }
}
