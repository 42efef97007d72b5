/*
 * Event that carries a ConfigBean payload, passed unchanged to the BaseDataEvent superclass
 * constructor.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;

public final class ApiConfigChangedEvent
        extends BaseDataEvent<ConfigBean> {

    public ApiConfigChangedEvent(ConfigBean data) {
        super(data);
    }
}
