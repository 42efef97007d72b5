/*
 * Notify whose payload combines a PartyBaseInfo, a GiftBaseInfo and a coin count held as a long;
 * the party and gift parts reuse the shared base-info types from the base package.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.notify.base.PartyBaseInfo;

public class PartyApplyAgreeNotify extends BaseNotify<PartyApplyAgreeNotify.PartyApplyAgreeData> {
    public static class PartyApplyAgreeData {
        private PartyBaseInfo party;
        private GiftBaseInfo gift;
        private long coin;

        public PartyBaseInfo getParty() {
            return party;
        }

        public GiftBaseInfo getGift() {
            return gift;
        }

        public long getCoin() {
            return coin;
        }
    }
}
