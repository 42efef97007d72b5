/*
 * A BaseNotify whose payload, VoiceRoomGiftSentData, is a mutable bean describing one gift send.
 * It records sender and receiver, the gift and a separate srcGift, the amount, the price and
 * lottery values, a message id and a flag. Each field has a plain getter and setter with no
 * checks.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;

public class VoiceRoomGiftSentEvent extends BaseNotify<VoiceRoomGiftSentEvent.VoiceRoomGiftSentData> {

    public static class VoiceRoomGiftSentData {
        private TUser sender;
        private TUser receiver;
        private GiftBaseInfo gift;
        /**
         * Kept apart from gift, so the two can hold different GiftBaseInfo values, and nothing in
         * this bean ties them together.
         */
        private GiftBaseInfo srcGift;
        /**
         * The setters check no range, so a zero or negative amount, price or lottery is stored
         * unchanged.
         */
        private int amount;
        /**
         * Stored as a double, so fractional values are kept, with the usual floating-point
         * rounding.
         */
        private double price;
        private double lottery;
        /**
         * Stays null until setMessageId is called.
         */
        private String messageId;
        /**
         * Stays false unless setForceBigLottery(true) is called. Its getter uses the get prefix
         * rather than is.
         */
        private boolean forceBigLottery;

        public TUser getSender() {
            return sender;
        }

        public void setSender(TUser sender) {
            this.sender = sender;
        }

        public TUser getReceiver() {
            return receiver;
        }

        public void setReceiver(TUser receiver) {
            this.receiver = receiver;
        }

        public GiftBaseInfo getGift() {
            return gift;
        }

        public void setGift(GiftBaseInfo gift) {
            this.gift = gift;
        }

        public GiftBaseInfo getSrcGift() {
            return srcGift;
        }

        public void setSrcGift(GiftBaseInfo srcGift) {
            this.srcGift = srcGift;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getLottery() {
            return lottery;
        }

        public void setLottery(double lottery) {
            this.lottery = lottery;
        }

        public String getMessageId() {
            return messageId;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public boolean getForceBigLottery() {
            return forceBigLottery;
        }

        public void setForceBigLottery(boolean forceBigLottery) {
            this.forceBigLottery = forceBigLottery;
        }
    }
}
