/*
 * Immutable event holding one user's TUserDressInfo entities for a single dress type. It has the
 * same shape as UserDressInfoMemoryCacheChangedEvent but holds db entity rows instead of
 * repository beans, and it keeps the list reference as given.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUserDressInfo;
import java.util.List;

public class UserTUserDressInfoChangedEvent {
    private final long userId;
    private final int dressType;
    private final List<TUserDressInfo> dressInfos;

    public UserTUserDressInfoChangedEvent(long userId, int dressType, List<TUserDressInfo> dressInfos) {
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

    public List<TUserDressInfo> getDressInfos() {
        return dressInfos;
    }
}
