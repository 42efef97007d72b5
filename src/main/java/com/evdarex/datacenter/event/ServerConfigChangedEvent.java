/*
 * Event that carries a ServerConfigBean, passed unchanged to the BaseDataEvent superclass
 * constructor.
 */
package com.evdarex.datacenter.event;

import com.evdarex.centralhub.services.config.beans.ServerConfigBean;

public final class ServerConfigChangedEvent
        extends BaseDataEvent<ServerConfigBean> {

    public ServerConfigChangedEvent(ServerConfigBean data) {
        super(data);
    }
}
