/*
 * A single callback that receives an int notify type and the MQTTEvent.
 */
package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.event.MQTTEvent;

public interface INotifyHandler {
    void handleNotify(int type, MQTTEvent event);
}
