/*
 * BaseNotify envelope carrying one int type code in its payload, zero when absent.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoIMCallTimeoutNotify extends BaseNotify<MoLiaoIMCallTimeoutNotify.Data> {
    public static class Data {
        private int type;

        public int getType() {
            return type;
        }
    }
}
