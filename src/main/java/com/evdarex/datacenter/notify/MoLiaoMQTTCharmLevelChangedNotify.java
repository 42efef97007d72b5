/*
 * BaseNotify envelope whose payload carries one int charm level, which reads zero when absent.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoMQTTCharmLevelChangedNotify extends BaseNotify<MoLiaoMQTTCharmLevelChangedNotify.Data> {
    public static class Data {
        private int charmLevel;

        public int getCharmLevel() {
            return charmLevel;
        }
    }
}
