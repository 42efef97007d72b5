/*
 * Notify carrying a GiftBaseInfo, which holds just a gift id, and an int amount, both read through
 * getters.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.notify.base.GiftBaseInfo;

public class PersonalSendGiftNotify extends BaseNotify<PersonalSendGiftNotify.Data> {
    public static class Data {
        private GiftBaseInfo gift;
        private int amount;

        public GiftBaseInfo getGift() {
            return gift;
        }

        public int getAmount() {
            return amount;
        }
    }
}
