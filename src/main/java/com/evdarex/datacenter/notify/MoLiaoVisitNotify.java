/*
 * Notify whose MoLiaoVisitData payload holds one TUser, exposed through a getter with no setter.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

public class MoLiaoVisitNotify extends BaseNotify<MoLiaoVisitNotify.MoLiaoVisitData> {
    public static class MoLiaoVisitData {
        private TUser user;

        public TUser getUser() {
            return user;
        }
    }
}
