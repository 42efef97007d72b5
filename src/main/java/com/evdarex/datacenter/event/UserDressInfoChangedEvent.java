/*
 * Immutable event telling subscribers that one user's dress info of one dress type changed, with
 * the new list of UserDressInfoBean items. The list is held as given, not copied.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.UserDressInfoBean;
import java.util.List;

public class UserDressInfoChangedEvent {
    private final long userId;
    private final int dressType;
    private final List<UserDressInfoBean> dresseInfos;

    public UserDressInfoChangedEvent(long userId, int dressType, List<UserDressInfoBean> dresseInfos) {
        this.userId = userId;
        this.dressType = dressType;
        this.dresseInfos = dresseInfos;
    }

    public long getUserId() {
        return userId;
    }

    public int getDressType() {
        return dressType;
    }

    public List<UserDressInfoBean> getDresseInfos() {
        return dresseInfos;
    }
}
