/*
 * BaseNotify envelope whose payload pairs a club description with a user. Both fields are
 * read-only here and null until filled from outside.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.ClubBaseInfo;

public class ClubMemberQuitNotify extends BaseNotify<ClubMemberQuitNotify.ClubMemberQuitData> {
    public static class ClubMemberQuitData {
        private ClubBaseInfo club;
        private TUser user;

        public ClubBaseInfo getClub() {
            return club;
        }

        public TUser getUser() {
            return user;
        }
    }
}
