/*
 * Data event carrying a newly added ToneBean.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.proxy.beans.ToneBean;

public class ToneAddedEvent extends BaseDataEvent<ToneBean> {
    public ToneAddedEvent(ToneBean data) {
        super(data);
    }
}
