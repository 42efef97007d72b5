/*
 * BaseNotify envelope whose payload holds a content string and two doubles, pay and income. The
 * doubles read zero and the string null when absent.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoIMIncomeNotify extends BaseNotify<MoLiaoIMIncomeNotify.Data> {
    public static class Data {
        private String content;
        private double pay;
        private double income;

        public String getContent() {
            return content;
        }

        public double getPay() {
            return pay;
        }

        public double getIncome() {
            return income;
        }
    }
}
