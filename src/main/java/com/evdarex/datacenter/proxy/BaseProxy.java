/*
 * Gives each proxy object its own EventBus, taken from EventBusUtil.newEventBus() once when the
 * object is constructed.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.utils.EventBusUtil;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseProxy {
    private final EventBus mEventBus = EventBusUtil.newEventBus();

    public EventBus getEventBus() {
        return mEventBus;
    }
}
