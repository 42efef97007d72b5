/*
 * Holds a room's gift records as a bean with getters only, so its lists and fields are filled by
 * something outside the class. Each LogBean pairs the sending and receiving users with the gift,
 * its count, a reward and a time.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.RecvMaxValueGiftBean;

import java.util.List;

/**
 * Gift records of the current room, newest first.
 */
public class VoiceRoomGiftLogsBean {
    private List<LogBean> logs;

    public List<LogBean> getLogs() {
        return logs;
    }

    /**
     * One gift record. The id is a boxed Long, so it stays null when nothing sets it.
     */
    public static class LogBean {
        private Long id;
        private TUser senderInfo;
        private TUser receiverInfo;
        private RecvMaxValueGiftBean.GiftBean gift;
        private int num;
        private double reward;
        private long time;

        public Long getId() {
            return id;
        }

        public TUser getSenderInfo() {
            return senderInfo;
        }

        public TUser getReceiverInfo() {
            return receiverInfo;
        }

        public RecvMaxValueGiftBean.GiftBean getGift() {
            return gift;
        }

        public int getNum() {
            return num;
        }

        public double getReward() {
            return reward;
        }

        public long getTime() {
            return time;
        }
    }
}
