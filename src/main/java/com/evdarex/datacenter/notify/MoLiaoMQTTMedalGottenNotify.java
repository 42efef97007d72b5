/*
 * BaseNotify envelope whose payload carries a single long id, zero when absent.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoMQTTMedalGottenNotify extends BaseNotify<MoLiaoMQTTMedalGottenNotify.Data> {
    public static class Data {
        private long id;

        public long getId() {
            return id;
        }
    }
}
