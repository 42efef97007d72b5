/*
 * BaseNotify envelope whose payload holds a club description and the invited user. Both fields
 * have getters only and stay null until filled from outside these classes.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.ClubBaseInfo;

public class ClubInviteRefusedNotify extends BaseNotify<ClubInviteRefusedNotify.ClubInviteRefusedData> {
    public static class ClubInviteRefusedData {
        private ClubBaseInfo club;
        private TUser invitee;

        public ClubBaseInfo getClub() {
            return club;
        }

        public TUser getInvitee() {
            return invitee;
        }
    }
}
