/*
 * BaseNotify envelope whose payload carries one club description, readable through a getter only
 * and null until filled.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.notify.base.ClubBaseInfo;

public class ClubApplyRefusedNotify extends BaseNotify<ClubApplyRefusedNotify.ClubApplyRefusedData> {
    public static class ClubApplyRefusedData {
        private ClubBaseInfo club;

        public ClubBaseInfo getClub() {
            return club;
        }
    }
}
