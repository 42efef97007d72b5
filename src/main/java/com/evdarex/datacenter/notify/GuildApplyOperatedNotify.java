/*
 * BaseNotify envelope whose payload pairs a family description with an int type code. Both fields
 * are read-only, and the code's values are not defined in these classes.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.notify.base.FamilyBaseInfo;

public class GuildApplyOperatedNotify extends BaseNotify<GuildApplyOperatedNotify.GuildApplyOperatedData> {
    public static class GuildApplyOperatedData {
        private FamilyBaseInfo family;
        private int type;

        public FamilyBaseInfo getFamily() {
            return family;
        }

        public int getType() {
            return type;
        }
    }
}
