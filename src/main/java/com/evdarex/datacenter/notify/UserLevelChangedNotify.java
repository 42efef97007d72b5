/*
 * Notify whose Data is one int level, exposed only by a getter.
 */
package com.evdarex.datacenter.notify;

public class UserLevelChangedNotify extends BaseNotify<UserLevelChangedNotify.Data> {
    public static class Data {
        private int level;

        public int getLevel() {
            return level;
        }
    }
}
