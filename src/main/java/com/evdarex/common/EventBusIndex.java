package com.evdarex.common;

import com.evdarex.datacenter.event.ApiConfigChangedEvent;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.event.ServerConfigChangedEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Precomputed EventBus subscriber index, which lets EventBus find handler methods by table lookup
 * instead of scanning classes by reflection. It covers four service classes, each with one
 * handler. The table is filled once in the static initializer, and getSubscriberInfo returns null
 * for any class not listed.
 */
public class EventBusIndex implements SubscriberInfoIndex {

    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<>();
        // The true argument is shouldCheckSuperclass, so EventBus also looks for handlers in the
        // subscriber's superclasses. ThreadMode.MAIN delivers the event on the Android main
        // thread.
        putIndex(new SimpleSubscriberInfo(com.evdarex.common.services.CrashReportImpl.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onPrivacyAgreed", PrivacyAgreedEvent.class, ThreadMode.MAIN),
        }));
        putIndex(new SimpleSubscriberInfo(com.evdarex.common.services.HttpHeaderImpl.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onPrivacyAgreed", PrivacyAgreedEvent.class, ThreadMode.MAIN),
        }));
        // Method names here must match the real handler methods in each class, because EventBus
        // resolves them by name and event type.
        putIndex(new SimpleSubscriberInfo(com.evdarex.common.services.resource.DyResourcePathProviderImpl.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onServerConfigChanged", ServerConfigChangedEvent.class, ThreadMode.MAIN),
        }));
        putIndex(new SimpleSubscriberInfo(com.evdarex.common.services.resource.ResourcePathProviderImpl.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onApiConfigChanged", ApiConfigChangedEvent.class, ThreadMode.MAIN),
        }));
    }

    /**
     * Keyed by the subscriber class, so a second entry for the same class would replace the first.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
