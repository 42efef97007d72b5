package com.evdarex.datacenter;

import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

/**
 * The data layer's subscriber index. It lists no class, so EventBus finds the data layer's
 * subscriber methods by reflection.
 */
public class EventBusIndex implements SubscriberInfoIndex {
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        return null;
    }
}
