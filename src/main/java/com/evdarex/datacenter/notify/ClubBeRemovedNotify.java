/*
 * BaseNotify envelope whose payload holds a single club description, exposed read-only and null
 * until filled.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.notify.base.ClubBaseInfo;

public class ClubBeRemovedNotify extends BaseNotify<ClubBeRemovedNotify.ClubBeRemovedData> {
    public static class ClubBeRemovedData {
        private ClubBaseInfo club;

        public ClubBaseInfo getClub() {
            return club;
        }
    }
}
