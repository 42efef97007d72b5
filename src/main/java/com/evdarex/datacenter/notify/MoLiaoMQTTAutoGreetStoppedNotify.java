/*
 * BaseNotify envelope whose payload pairs a long id with an int reason code; both read zero when
 * absent.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoMQTTAutoGreetStoppedNotify extends BaseNotify<MoLiaoMQTTAutoGreetStoppedNotify.Data> {
    public static class Data {
        private long id;
        private int reason;

        public long getId() {
            return id;
        }

        public int getReason() {
            return reason;
        }
    }
}
