/*
 * Event that passes a vip InfoBean to the BaseDataEvent constructor.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean;

public class VipChangedEvent extends BaseDataEvent<InfoBean> {
    public VipChangedEvent(InfoBean data) {
        super(data);
    }
}
