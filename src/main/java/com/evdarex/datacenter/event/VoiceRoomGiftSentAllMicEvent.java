/*
 * A BaseNotify whose payload, Data, holds only a gift. Data has no setter, so gift stays null
 * unless reflection fills it.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.notify.BaseNotify;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;

public class VoiceRoomGiftSentAllMicEvent extends BaseNotify<VoiceRoomGiftSentAllMicEvent.Data> {

    public static class Data {
        private GiftBaseInfo gift;

        public GiftBaseInfo getGift() {
            return gift;
        }
    }
}
