/*
 * Notify carrying a single int level in its Data, read-only through getLevel.
 */
package com.evdarex.datacenter.notify;

public class UserCharmLevelChangedNotify extends BaseNotify<UserCharmLevelChangedNotify.Data> {
    public static class Data {
        private int level;

        public int getLevel() {
            return level;
        }
    }
}
