/*
 * Data event carrying the info bean of a newly created moment.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.MomentInfoBean;

public class MomentCreatedEvent extends BaseDataEvent<MomentInfoBean> {
    public MomentCreatedEvent(MomentInfoBean data) {
        super(data);
    }
}
