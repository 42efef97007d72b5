/*
 * BaseNotify envelope whose payload carries only an int level, zero when absent.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoMQTTLevelChangedNotify extends BaseNotify<MoLiaoMQTTLevelChangedNotify.Data> {
    public static class Data {
        private int level;

        public int getLevel() {
            return level;
        }
    }
}
