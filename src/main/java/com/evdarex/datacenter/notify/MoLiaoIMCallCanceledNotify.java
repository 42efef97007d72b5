/*
 * BaseNotify envelope whose payload is a single int type code, zero when absent.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoIMCallCanceledNotify extends BaseNotify<MoLiaoIMCallCanceledNotify.Data> {
    public static class Data {
        private int type;

        public int getType() {
            return type;
        }
    }
}
