/*
 * BaseNotify envelope whose payload holds a content string and a double price, which reads zero
 * when absent.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoIMPayNotify extends BaseNotify<MoLiaoIMPayNotify.Data> {
    public static class Data {
        private String content;
        private double price;

        public String getContent() {
            return content;
        }

        public double getPrice() {
            return price;
        }
    }
}
