/*
 * BaseNotify envelope whose payload is a single name string, null until filled.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoIMStickerNotify extends BaseNotify<MoLiaoIMStickerNotify.Data> {
    public static class Data {
        private String name;

        public String getName() {
            return name;
        }
    }
}
