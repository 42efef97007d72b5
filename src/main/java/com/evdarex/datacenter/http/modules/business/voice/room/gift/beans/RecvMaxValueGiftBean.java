/*
 * Result type of recvMaxValue. It holds the sender as a TUser entity, a nested GiftBean with name
 * and icon strings, and an int num. Every field is read-only, with getters only, so an instance
 * can't be changed once it is filled.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.gift.beans;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * The most valuable gift a user received in the room, with its sender.
 */
public class RecvMaxValueGiftBean {
    private TUser sender;
    private GiftBean gift;
    private int num;

    public TUser getSender() {
        return sender;
    }

    public GiftBean getGift() {
        return gift;
    }

    public int getNum() {
        return num;
    }

    public static class GiftBean {
        private String name;
        private String icon;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
