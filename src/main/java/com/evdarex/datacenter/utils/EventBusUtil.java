package com.evdarex.datacenter.utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every bus of the data layer is built from one builder whose index looks through the indexes
 * added so far, so an index added after a bus was built still serves it.
 */
public final class EventBusUtil {
    private static final List<SubscriberInfoIndex> INDEXES = new CopyOnWriteArrayList<>();

    private static final EventBusBuilder BUILDER = EventBus.builder().addIndex(subscriberClass -> {
        for (SubscriberInfoIndex index : INDEXES) {
            SubscriberInfo info = index.getSubscriberInfo(subscriberClass);
            if (info != null) {
                return info;
            }
        }
        return null;
    });

    private EventBusUtil() {
    }

    public static void addIndex(SubscriberInfoIndex index) {
        if (!INDEXES.contains(index)) {
            INDEXES.add(index);
        }
    }

    public static EventBus newEventBus() {
        return BUILDER.build();
    }
}
