/*
 * BaseNotify envelope whose payload describes a call order with a call id, a user, an end time, an
 * int source code and an int type code.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

public class MoLiaoCallOrderReceivedNotify extends BaseNotify<MoLiaoCallOrderReceivedNotify.Data> {
    public static class Data {
        private long callId;
        private TUser user;
        private long endTime;
        private int from;
        private int type;
        /**
         * consumerUserId and price are boxed types, so unlike the primitive fields they read null
         * when absent rather than zero, which lets a reader tell a missing value from a zero one.
         */
        private Long consumerUserId;
        private Double price;

        public long getCallId() {
            return callId;
        }

        public TUser getUser() {
            return user;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getFrom() {
            return from;
        }

        public int getType() {
            return type;
        }

        public Long getConsumerUserId() {
            return consumerUserId;
        }

        public Double getPrice() {
            return price;
        }
    }
}
