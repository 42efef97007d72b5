/*
 * BaseNotify envelope whose payload holds a family description and the applying user. Both are
 * exposed through getters only and read null until filled from outside these classes.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.FamilyBaseInfo;

public class GuildApplyReceivedNotify extends BaseNotify<GuildApplyReceivedNotify.GuildApplyReceivedData> {
    public static class GuildApplyReceivedData {
        private FamilyBaseInfo family;
        private TUser applicant;

        public FamilyBaseInfo getFamily() {
            return family;
        }

        public TUser getApplicant() {
            return applicant;
        }
    }
}
