/*
 * Data event carrying the list of ToneBean items that was set.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.proxy.beans.ToneBean;
import java.util.List;

public class ToneSettedEvent extends BaseDataEvent<List<ToneBean>> {
    public ToneSettedEvent(List<ToneBean> data) {
        super(data);
    }
}
