package com.evdarex.datacenter;

import com.evdarex.datacenter.event.ModuleForceLogoutEvent;
import com.evdarex.datacenter.utils.EventBusUtil;

import io.reactivex.Single;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

/**
 * A business module joined to the data layer: it checks its own config, logs in and out with the
 * user, and asks for a forced logout on its bus.
 */
public abstract class BaseModule {
    private final EventBus mEventBus = EventBusUtil.newEventBus();

    public void addIndex(SubscriberInfoIndex index) {
        EventBusUtil.addIndex(index);
    }

    public EventBus getEventBus() {
        return mEventBus;
    }

    public abstract Single<Boolean> doCheckConfig();

    public abstract Single<Boolean> doLogin();

    public abstract Single<Boolean> doLogout();

    protected void onForceLogout(int code) {
        mEventBus.post(new ModuleForceLogoutEvent(code));
    }
}
