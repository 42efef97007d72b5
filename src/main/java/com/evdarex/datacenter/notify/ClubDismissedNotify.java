/*
 * BaseNotify envelope whose payload is one club description, readable through a getter and null
 * until filled.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.notify.base.ClubBaseInfo;

public class ClubDismissedNotify extends BaseNotify<ClubDismissedNotify.ClubDismissedData> {
    public static class ClubDismissedData {
        private ClubBaseInfo club;

        public ClubBaseInfo getClub() {
            return club;
        }
    }
}
