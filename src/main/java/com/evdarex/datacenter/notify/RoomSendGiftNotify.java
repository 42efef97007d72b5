/*
 * Gift notify payload that has a setter for every field, so it can be built or edited in code as
 * well as read. It holds the sender and receiver users, two GiftBaseInfo references (gift and
 * srcGift), an int amount, and two double values, price and lottery.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;

public class RoomSendGiftNotify extends BaseNotify<RoomSendGiftNotify.RoomSendGiftData> {
    public static class RoomSendGiftData {
        private TUser sender;
        private TUser receiver;
        private GiftBaseInfo gift;
        /**
         * Kept separate from gift; both are GiftBaseInfo, which holds only an id, so the two can
         * name different gifts.
         */
        private GiftBaseInfo srcGift;
        private int amount;
        /**
         * price and lottery are doubles, so fractional values keep their decimals, unlike the int
         * amount.
         */
        private double price;
        private double lottery;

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
    }
}
