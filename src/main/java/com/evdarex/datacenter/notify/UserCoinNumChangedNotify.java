/*
 * Notify whose Data pairs an int coinId with a long num, so num can exceed the int range.
 */
package com.evdarex.datacenter.notify;

public class UserCoinNumChangedNotify extends BaseNotify<UserCoinNumChangedNotify.Data> {
    public static class Data {
        private int coinId;
        private long num;

        public int getCoinId() {
            return coinId;
        }

        public long getNum() {
            return num;
        }
    }
}
