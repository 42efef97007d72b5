/*
 * Notify whose payload is only a PartyBaseInfo, giving the party's id and name.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.notify.base.PartyBaseInfo;

public class PartyCanceledNotify extends BaseNotify<PartyCanceledNotify.PartyCanceledData> {
    public static class PartyCanceledData {
        private PartyBaseInfo party;

        public PartyBaseInfo getParty() {
            return party;
        }
    }
}
