/*
 * Notify whose Data holds one TUser as its only field, exposed through a getter with no setter.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

public class RoomUserChatBanOperatedNotify extends BaseNotify<RoomUserChatBanOperatedNotify.Data> {
    public static class Data {
        private TUser user;

        public TUser getUser() {
            return user;
        }
    }
}
