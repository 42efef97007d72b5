/*
 * Notify whose Data payload carries a notify id, an end time as a long and a user; Data has
 * getters only, so this class never changes the values.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

public class MoLiaoMQTTRecommendVideoCallNotify extends BaseNotify<MoLiaoMQTTRecommendVideoCallNotify.Data> {
    public static class Data {
        private long notifyId;
        private long endTime;
        private TUser user;

        public long getNotifyId() {
            return notifyId;
        }

        public long getEndTime() {
            return endTime;
        }

        public TUser getUser() {
            return user;
        }
    }
}
