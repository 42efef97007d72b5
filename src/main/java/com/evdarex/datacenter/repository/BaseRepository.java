/*
 * Base class for repositories: each instance builds its own EventBus through
 * EventBusUtil.newEventBus() and exposes it.
 */
package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.utils.EventBusUtil;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseRepository {
    private final EventBus mEventBus = EventBusUtil.newEventBus();

    public EventBus getEventBus() {
        return mEventBus;
    }
}
