/*
 * BaseNotify envelope whose payload carries a single family description, readable through a getter
 * and null until filled.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.notify.base.FamilyBaseInfo;

public class GuildBeRemovedNotify extends BaseNotify<GuildBeRemovedNotify.GuildBeRemovedData> {
    public static class GuildBeRemovedData {
        private FamilyBaseInfo family;

        public FamilyBaseInfo getFamily() {
            return family;
        }
    }
}
