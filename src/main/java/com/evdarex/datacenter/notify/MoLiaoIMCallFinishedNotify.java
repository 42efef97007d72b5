/*
 * BaseNotify envelope whose payload pairs an int type code with a long duration; both read zero
 * when absent.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoIMCallFinishedNotify extends BaseNotify<MoLiaoIMCallFinishedNotify.Data> {
    public static class Data {
        private int type;
        private long duration;

        public int getType() {
            return type;
        }

        public long getDuration() {
            return duration;
        }
    }
}
