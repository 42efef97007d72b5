/*
 * BaseNotify envelope whose payload holds a user, a gift, a count and a win flag. The payload has
 * getters only, so nothing in these classes sets its values.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;

public class BoxOpenedNotify extends BaseNotify<BoxOpenedNotify.BoxOpenedData> {
    public static class BoxOpenedData {
        private TUser user;
        private GiftBaseInfo gift;
        private int num;
        private boolean isWin;

        public TUser getUser() {
            return user;
        }

        public GiftBaseInfo getGift() {
            return gift;
        }

        public int getNum() {
            return num;
        }

        /**
         * Reads false, and num reads zero, when the payload was never filled.
         */
        public boolean getIsWin() {
            return isWin;
        }
    }
}
