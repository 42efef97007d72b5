/*
 * Notify whose Data holds one TUser as its only field, readable through a getter.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

public class RoomBlackListOperatedNotify extends BaseNotify<RoomBlackListOperatedNotify.Data> {
    public static class Data {
        private TUser user;

        public TUser getUser() {
            return user;
        }
    }
}
