/*
 * Immutable event holding one user's dress list for a single dress type. The constructor keeps the
 * given list reference without copying it, so any later change to that list shows through
 * getDressInfos.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.UserDressInfoBean;
import java.util.List;

public class UserDressInfoMemoryCacheChangedEvent {
    private final long userId;
    private final int dressType;
    private final List<UserDressInfoBean> dressInfos;

    public UserDressInfoMemoryCacheChangedEvent(long userId, int dressType, List<UserDressInfoBean> dressInfos) {
        this.userId = userId;
        this.dressType = dressType;
        this.dressInfos = dressInfos;
    }

    public long getUserId() {
        return userId;
    }

    public int getDressType() {
        return dressType;
    }

    public List<UserDressInfoBean> getDressInfos() {
        return dressInfos;
    }
}
