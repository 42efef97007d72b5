/*
 * Notify pairing a PartyBaseInfo, which gives an id and a name, with the applicant TUser; both
 * fields are reached only through getters, so the payload is read-only in this class.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.PartyBaseInfo;

public class PartyApplyReceivedNotify extends BaseNotify<PartyApplyReceivedNotify.PartyApplyReceivedData> {
    public static class PartyApplyReceivedData {
        private PartyBaseInfo party;
        private TUser applicant;

        public PartyBaseInfo getParty() {
            return party;
        }

        public TUser getApplicant() {
            return applicant;
        }
    }
}
