/*
 * BaseNotify envelope whose payload holds only an int type code, zero when absent.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoIMCallRefusedNotify extends BaseNotify<MoLiaoIMCallRefusedNotify.Data> {
    public static class Data {
        private int type;

        public int getType() {
            return type;
        }
    }
}
