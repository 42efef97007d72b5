/*
 * BaseNotify envelope whose payload holds a call id, a countdown, an end time and a user. The
 * three longs read zero when absent and the user reads null, and no getter converts or relates the
 * countdown and end time.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

public class MoLiaoMQTTRecommendCallOrderReceivedNotify extends BaseNotify<MoLiaoMQTTRecommendCallOrderReceivedNotify.Data> {
    public static class Data {
        private long callId;
        private long countdown;
        private long endTime;
        private TUser user;

        public long getCallId() {
            return callId;
        }

        public long getCountdown() {
            return countdown;
        }

        public long getEndTime() {
            return endTime;
        }

        public TUser getUser() {
            return user;
        }
    }
}
