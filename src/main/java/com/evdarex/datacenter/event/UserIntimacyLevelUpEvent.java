/*
 * Event that carries one TUserIntimacyInfo, passed unchanged to the BaseDataEvent superclass
 * constructor.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;

public class UserIntimacyLevelUpEvent
        extends BaseDataEvent<TUserIntimacyInfo> {

    public UserIntimacyLevelUpEvent(TUserIntimacyInfo data) {
        super(data);
    }
}
